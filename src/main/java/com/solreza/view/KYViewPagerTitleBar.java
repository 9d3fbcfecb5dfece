/*
 * Shows a row of up to four tab titles over a sliding indicator bar and tracks which tab is
 * selected. Construction inflates one of two layouts, colours the indicator and fills in four
 * placeholder titles through setTotalTitle, which also sets each tab's width to the screen width
 * divided by the title count. setCurrentPos greys every title, slides the indicator from the old
 * tab's offset to the new one, highlights the chosen title and notifies the listener. The two
 * methods share currentPos and itemWidth, so titles should be set before positions change.
 */
package com.solreza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AnimationHelper;
import com.privetix.android.config.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class KYViewPagerTitleBar extends LinearLayout {
	
	private Context  context;
	/* 当前所有tab的标题 */
	public TextView tabName1,tabName2,tabName3,tabName4;
	final int selectedColor = Color.WHITE;
	final int unselectedColor = Color.GRAY;
	public OnBarChangedListener listener;
	public ImageView indicator;
	private AnimationHelper animationHelper;
	/**
	 * Index of the highlighted tab, 0 to 3. It is the start point of the next indicator slide, so
	 * it must match where the indicator was last drawn.
	 */
	private int currentPos = 0;
	private List titles;
	/**
	 * Pixel width of one tab and of the indicator, set in setTotalTitle. A tab's left offset is
	 * itemWidth times its index.
	 */
	private int itemWidth;
	private ScreenHelper screenHelper;
	private Object tag;
	private LayoutInflater inflater;
	private View contentView;
	
	
	public KYViewPagerTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if(!isInEditMode()){//解决android sdk 预览问题
			initView();
			bindClicks();
		}
	}
	
	public KYViewPagerTitleBar(Context context) {
		super(context);
		this.context = context;
		initView();
		bindClicks();
	}
	
	//设置绑定的LinearLayout 中的标题
	private void initView(){
		
		// The tag is read only once, here. Only a tag present while the view is being constructed,
		// such as one from the layout XML, selects the "2" layout, and setting it later changes
		// nothing.
		tag = getTag();
		int layout,color;
		if(tag != null && tag.equals("2")){
			layout = R.layout.kyviewpagertitlebar_style2_view;
		}else{
			layout = R.layout.kyviewpagertitlebar_view;
		}
		
		inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent, so its root's own layout params are dropped and
		// addView gives it this LinearLayout's defaults.
		contentView = inflater.inflate(layout, null);
		tabName1 = (TextView)contentView.findViewById(R.id.tv_name1);
		tabName2 = (TextView)contentView.findViewById(R.id.tv_name2);
		tabName3 = (TextView)contentView.findViewById(R.id.tv_name3);
		tabName4 = (TextView)contentView.findViewById(R.id.tv_name4);
		indicator = (ImageView)contentView.findViewById(R.id.iv_img);
		addView(contentView);
		// The indicator colour is chosen by application id, and any id not listed gets white.
		if("1".equals(PrivetixApplication.appId)){
			color = 0xffac1800;
		}else if("4".equals(PrivetixApplication.appId)){
			color = 0xff8b5901;
		}else if("5".equals(PrivetixApplication.appId)){
			color = 0xff033681;
		}else if("16".equals(PrivetixApplication.appId)){
			color = 0xff6ab930;
		}else if("24".equals(PrivetixApplication.appId)){
			color = 0xff0d7ad5;
		}else{
			color = Color.WHITE;
		}
		indicator.setBackgroundColor(color);
		screenHelper = new ScreenHelper(context);
		animationHelper = new AnimationHelper();
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);//移动到初始位置
		indicator.setImageMatrix(matrix);
		/* 初始化数据 */
		titles = new ArrayList();
		titles.add("标题1");
		titles.add("标题2");
		titles.add("标题3");
		titles.add("标题4");
		setTotalTitle(titles);
		currentPos = 0;
		tabName1.setTextColor(selectedColor);
		if(tag != null && tag.equals("2")){
			tabName1.setTextColor(Color.WHITE);
		}
	}
	
	private void bindClicks() {

		tabName1.setOnClickListener(new TabClickListener(this, 0));
		tabName2.setOnClickListener(new TabClickListener(this, 1));
		tabName3.setOnClickListener(new TabClickListener(this, 2));
		tabName4.setOnClickListener(new TabClickListener(this, 3));
	}
	
	/**
	 * Positions outside 0 to 3 leave every title grey, start no slide and keep currentPos
	 * unchanged, yet the listener still receives the given position. For example, with a
	 * 1080-pixel screen and four titles, moving from tab 1 to tab 3 passes 270 and 810 as the
	 * first two animation arguments.
	 */
	public void setCurrentPos(int position){
		tabName1.setTextColor(unselectedColor);
		tabName2.setTextColor(unselectedColor);
		tabName3.setTextColor(unselectedColor);
		tabName4.setTextColor(unselectedColor);
		if(tag != null && tag.equals("2")){
			tabName1.setTextColor(unselectedColor);
			tabName2.setTextColor(unselectedColor);
			tabName3.setTextColor(unselectedColor);
			tabName4.setTextColor(unselectedColor);
		}
		if(position==0){
			// The slide starts from the previous tab's offset, so currentPos is updated only after
			// the animation has been created.
			indicator.startAnimation(animationHelper.createTranslateAnimation(itemWidth*currentPos,itemWidth*position , 0, 0, 200, 0));
			currentPos = position;
			tabName1.setTextColor(selectedColor);
			if(tag != null && tag.equals("2")){
				tabName1.setTextColor(Color.WHITE);
			}
		}else if(position==1){
			indicator.startAnimation(animationHelper.createTranslateAnimation(itemWidth*currentPos, itemWidth*position, 0, 0, 200, 0));
			currentPos = position;	
			tabName2.setTextColor(selectedColor);
			if(tag != null && tag.equals("2")){
				tabName2.setTextColor(Color.WHITE);
			}
		}else if(position==2){
			indicator.startAnimation(animationHelper.createTranslateAnimation(itemWidth*currentPos, itemWidth*position, 0, 0, 200, 0));
			currentPos = position;
			tabName3.setTextColor(selectedColor);
			if(tag != null && tag.equals("2")){
				tabName3.setTextColor(Color.WHITE);
			}
		}else if(position==3){
			indicator.startAnimation(animationHelper.createTranslateAnimation(itemWidth*currentPos, itemWidth*position, 0, 0, 200, 0));
			currentPos = position;	
			tabName4.setTextColor(selectedColor);
			if(tag != null && tag.equals("2")){
				tabName4.setTextColor(Color.WHITE);
			}
		}
		// The listener runs on every call, including programmatic ones, after the colours and
		// currentPos are already updated.
		if(listener!=null){
			listener.onBarChanged(position);
		}
	}
	
	/**
	 * 设置tab切换时的监听。
	 */
	public void setOnBarChangedListener(OnBarChangedListener listener){
		this.listener = listener;
	}
	
	/**
	 * 设置所有tab的标题，最多四个
	 * 
	 * @param totalTitle 标题列表
	 */
	public void setTotalTitle(List totalTitle){
		// Expects one to four titles, each cast to CharSequence. The width is the screen width
		// divided by the count, so a 1080-pixel screen with three titles gives 360 pixels per tab.
		int titleSize = totalTitle.size();
		ViewGroup.LayoutParams params = indicator.getLayoutParams();
		params.width = screenHelper.getScreenWidth()/titleSize;
		itemWidth = screenHelper.getScreenWidth()/titleSize;
		indicator.setLayoutParams(params);
		// All four tabs are hidden first, so a shorter list leaves the unused ones hidden.
		tabName1.setVisibility(View.GONE);
		tabName2.setVisibility(View.GONE);
		tabName3.setVisibility(View.GONE);
		tabName4.setVisibility(View.GONE);
		if(titleSize==1){
			tabName1.setVisibility(View.VISIBLE);
			tabName1.setText((CharSequence)totalTitle.get(0));
		}else if(titleSize==2){
			tabName1.setVisibility(View.VISIBLE);
			tabName2.setVisibility(View.VISIBLE);
			tabName1.setText((CharSequence)totalTitle.get(0));
			tabName2.setText((CharSequence)totalTitle.get(1));
		}else if(titleSize==3){
			tabName1.setVisibility(View.VISIBLE);
			tabName2.setVisibility(View.VISIBLE);
			tabName3.setVisibility(View.VISIBLE);
			tabName1.setText((CharSequence)totalTitle.get(0));
			tabName2.setText((CharSequence)totalTitle.get(1));
			tabName3.setText((CharSequence)totalTitle.get(2));
		}else if(titleSize==4){
			tabName1.setVisibility(View.VISIBLE);
			tabName2.setVisibility(View.VISIBLE);
			tabName3.setVisibility(View.VISIBLE);
			tabName4.setVisibility(View.VISIBLE);
			tabName1.setText((CharSequence)totalTitle.get(0));
			tabName2.setText((CharSequence)totalTitle.get(1));
			tabName3.setText((CharSequence)totalTitle.get(2));
			tabName4.setText((CharSequence)totalTitle.get(3));
		}

	}

}

package com.privetix.android.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.config.VideoPlayerUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.image.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class VideoGridAdapter extends BaseAdapter {
	Context context = null;
	ItemList dataList = null;
	private DataSetObserver dataObserver = new ItemListObserver(this);
	
	private int columnWidth;
	
	private ViewVisibilityListener gameTextHook;
	
	private ViewVisibilityListener authorTextHook;
	
	private View.OnLongClickListener longClickListener = new VideoLongClickListener(this);
	
	private View.OnClickListener clickListener = new VideoItemClick(this);
	
	private View.OnClickListener authorClickListener = new ChannelAuthorClickListener();
	
	private View.OnClickListener gameClickListener = new GameClickListener();
	
	BaseGridAdapter.ItemClickListener itemClickListener;
	
	public VideoGridAdapter(Context context,ItemList list){
		if(context instanceof Activity){
			ScreenUtil.init((Activity) context);
		}
		columnWidth = PrivetixApplication.screenWidth/2 - (int)(15 * PrivetixApplication.screenDensity);
		this.context = context;
		this.dataList = list;
		this.dataList.registerObserver(dataObserver);
	}
	

	
	protected void playVideo(View v) {
		try {
			VideoInfo videoInfo = (VideoInfo) v.getTag();
			VideoPlayerUtil.play(context, videoInfo);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getResources().getString(R.string.no_media_player),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	public void setItemClickListener(BaseGridAdapter.ItemClickListener listener){
		this.itemClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Context context = parent.getContext();
		switch (getItemViewType(position)) {
		case 0:
			ChannelItemViewHolder viewRef = null;
			if (view != null && view.getTag() instanceof ChannelItemViewHolder) {
				viewRef = (ChannelItemViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.staggeredgridview_item, null);
			viewRef = new ChannelItemViewHolder(this);
				view.setTag(viewRef);

				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth,(int)(columnWidth*0.75));
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_pic);
				rl.setLayoutParams(params);
				viewRef.picLayout = (RelativeLayout)view.findViewById(R.id.rl_pic);
				viewRef.authorLayout = (RelativeLayout)view.findViewById(R.id.rl_author);
				viewRef.picture = (ImageView)view.findViewById(R.id.iv_pic);
				viewRef.title = (TextView)view.findViewById(R.id.tv_title);
				viewRef.authorAvatar = (ImageView)view.findViewById(R.id.iv_author);
				viewRef.author = (TextView)view.findViewById(R.id.tv_author);
				viewRef.hotTitle = (TextView)view.findViewById(R.id.tv_hot_title);
				viewRef.hot = (TextView)view.findViewById(R.id.tv_hot);
				viewRef.game = (TextView)view.findViewById(R.id.tv_game);
				viewRef.clicks = (TextView)view.findViewById(R.id.tv_click);
			}
			

			VideoInfo info = (VideoInfo) dataList.get(position);
			ImageLoader imageLoader = PrivetixApplication.getInstance().statsManager;
			imageLoader.setHeightLimit(PrivetixApplication.thumbWidth,
					PrivetixApplication.thumbWidth);
			imageLoader.setWidthLimit(PrivetixApplication.thumbWidth,
					PrivetixApplication.thumbWidth);
			imageLoader.displayImage(info.coverUrl,viewRef.picture,R.drawable.big_default_photo);
			imageLoader.displayImage(info.authorAvatarUrl, viewRef.authorAvatar, R.drawable.userpic_default_photo);
			viewRef.title.setText(info.title);
			viewRef.author.setText(info.authorName);
			viewRef.hot.setText(info.hot);
			viewRef.game.setText(info.gameName);
			viewRef.game.setVisibility(View.GONE);
			if(gameTextHook!=null){
				gameTextHook.applyVisibility(viewRef.game);
			}
			if(authorTextHook != null){
				authorTextHook.applyVisibility(viewRef.authorLayout);
			}
			double reped = Double.valueOf(info.clickCount);
			if(reped>100000){
				// a decimal point whatever the device's locale, as the text below expects
				DecimalFormat decimalFormat=new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
				String temp = decimalFormat.format(reped/10000);
				boolean isTail0 = "0".equals(""+temp.charAt(temp.length()-1));
				if(isTail0){
					String realData = temp.substring(0,temp.indexOf("."));
					viewRef.clicks.setText(realData+".0"+"万");
				}else{
					viewRef.clicks.setText(temp+"万");
				}
			}else{
				viewRef.clicks.setText(info.clickCount);
			}
			viewRef.picLayout.setTag(info);
			viewRef.picLayout.setOnClickListener(clickListener);
			viewRef.picLayout.setOnLongClickListener(this.longClickListener);
			viewRef.title.setTag(info);
			viewRef.title.setOnClickListener(clickListener);
			viewRef.title.setOnLongClickListener(this.longClickListener);
			viewRef.authorLayout.setTag(info);
			viewRef.authorLayout.setOnClickListener(authorClickListener);
			viewRef.game.setTag(info);
			viewRef.game.setOnClickListener(gameClickListener);
			break;
		default:
			break;
		}

		return view;
	}
	
	
	
	
}

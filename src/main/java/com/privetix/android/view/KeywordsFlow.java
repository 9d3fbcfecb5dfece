/*
 * startFlow rebuilds every child from the stored keywords and starts their animations, and
 * onLayout then places the children one per row. fonts and colors are cycled by index, so each
 * needs at least one entry.
 */
package com.privetix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 关键词云：每个关键词一个TextView，按给定的字号、颜色依次排开，飞入显示；点击把该TextView交给点击监听。
 */
public class KeywordsFlow extends FrameLayout {

	private ArrayList keywords = new ArrayList();
	private int[] fonts = new int[] { 18 };
	private int[] colors = new int[] { Color.BLACK };
	private long duration = 800L;
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	public void setFonts(int[] fonts) {
		this.fonts = fonts;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 显示全部关键词；direction为1时从下方飞入，否则从上方飞入。
	 */
	public void startFlow(int direction) {
		// Clearing first keeps repeated calls from stacking extra copies of the keywords.
		removeAllViews();
		for (int i = 0; i < keywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText((String) keywords.get(i));
			// Sizes and colors cycle through their arrays; for example, with fonts {14, 18} the
			// third keyword gets 14 again.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fonts[i % fonts.length]);
			tv.setTextColor(colors[i % colors.length]);
			tv.setPadding(8, 4, 8, 4);
			tv.setOnClickListener(itemClickListener);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			AnimationSet fly = new AnimationSet(true);
			fly.addAnimation(new AlphaAnimation(0f, 1f));
			// Each keyword starts one parent height below (1f) or above (-1f) its place and slides
			// into it while fading in.
			fly.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_PARENT, direction == 1 ? 1f : -1f, Animation.RELATIVE_TO_SELF, 0f));
			fly.setInterpolator(new DecelerateInterpolator());
			fly.setDuration(duration);
			tv.startAnimation(fly);
		}
	}

	/** 每个关键词占一行，横向位置错开。 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int width = right - left;
		// Each row gets an integer share of the height; for example, 5 keywords in 302 px get rows
		// of 60 px.
		int rowHeight = (bottom - top) / count;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// (i*7)%10 runs 0, 7, 4, 1, 8, 5, 2, 9, 6, 3 and then repeats. Divided by 9, it gives
			// a fraction of the free width, and 9 reaches the right edge. A child wider than the
			// view is placed at 0.
			int x = Math.max(0, (width - w) * ((i * 7) % 10) / 9);
			// The child is centered vertically in its row, or placed at the row's top when it is
			// taller than the row.
			int y = i * rowHeight + Math.max(0, (rowHeight - h) / 2);
			child.layout(x, y, x + w, y + h);
		}
	}
}

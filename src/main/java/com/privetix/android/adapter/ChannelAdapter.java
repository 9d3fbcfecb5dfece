/*
 * Fills a StaggeredGridView with VideoInfo rows from mainList, headed by one full-width row that
 * combines a focus banner and a list of Information lines. The header row exists while focusList
 * or infoList is non-empty. updateFlags recomputes that, and getItemViewType calls it before each
 * bind so the header appears or vanishes as the lists refill. All three lists report to one
 * observer, which logs the change and then calls the screen's OnUpdateListener or falls back to
 * the base observer. Row views carry their VideoInfo as a tag for shared click listeners, and the
 * banner auto-scrolls on a Timer that is cancelled when the header leaves the window.
 */
package com.privetix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.data.DataSource;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.FocusInfo;
import com.privetix.android.entity.Information;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.image.ImageLoader;
import com.origamilabs.library.views.StaggeredGridView;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;

/**
 * @function 后台Adapter
 */
public class ChannelAdapter extends BaseAdapter {

	public ChannelAdapter(Context context, ItemList mainList, ItemList focusList, DataSource data) {
		if (context instanceof Activity)
			ScreenUtil.init((Activity) context);
		// Width of one column: half the screen width minus 15dp, so 720 px at density 2 gives 330.
		itemWidth = (PrivetixApplication.screenWidth / 2)
				- (int) (15 * PrivetixApplication.screenDensity);

		this.context = context;
		this.mainList = mainList;
		this.focusList = focusList;

		// dataObserver is a field initialiser, which runs before this body, so it is already set
		// here.
		this.mainList.registerObserver(this.dataObserver);

		// Also when still empty: the focus items may arrive with a later page.
		if (this.focusList != null) {
			this.focusList.registerObserver(this.dataObserver);
			this.focusPagerAdapter = new ChannelFocusPagerAdapter(this);
		}
		updateFlags();
	}

	public ChannelAdapter(Context context, ItemList mainList, ItemList focusList, ItemList infoList, DataSource data) {
		// That call runs updateFlags while infoList is still null, so the flags are computed again
		// once infoList is set.
		this(context, mainList, focusList, data);

		this.infoList = infoList;
		if (this.infoList != null) {
			this.infoList.registerObserver(this.dataObserver);
		}

		updateFlags();
	}

	/**
	 * getCount reads these flags without calling this method, so it reflects the last call from a
	 * constructor or from getItemViewType.
	 */
	private void updateFlags() {
		// follows the lists both ways: a list emptied by a refresh turns its header part off
		this.hasTopFocus = (this.focusList != null) && (this.focusList.size() > 0);
		this.hasInfoList = (this.infoList != null) && (this.infoList.size() > 0);
	}

	private void bindInfoList(LinearLayout view) {
		// Cleared first, so rebinding a recycled header does not append a second copy of the
		// lines.
		view.removeAllViews();
		for (int i = 0; i < this.infoList.size(); i++) {
			View itemView = View.inflate(this.context, R.layout.infomaition_item, null);

			TextView typeView = (TextView) itemView.findViewById(R.id.tv_info_type);
			setInfoType(typeView, ((Information) this.infoList.get(i)).type);

			TextView textView = (TextView) itemView.findViewById(R.id.tv_info_text);
			textView.setText(((Information) this.infoList.get(i)).text);

			itemView.setBackgroundResource(R.drawable.info_bk);

			itemView.setOnClickListener(new InfoItemClickListener());
			// Each line's view id is its index in infoList.
			itemView.setId(i);
			view.addView(itemView, i);
		}
	}

	private void setInfoType(TextView view, String type) {
		// Logs the type at error level on every bind.
		Log.e("stickJSONArray", "type == " + type);

		// Only types "3" and "11" get a visible label and colour. The other listed types get empty
		// text, and any other value, null included, hides the label view.
		if ("1".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("2".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("3".equals(type)) {
			view.setText("【视频】");
			view.setTextColor(0xFF0090DB);
		} else if ("4".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("5".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("6".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("7".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("8".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("9".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("10".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else if ("11".equals(type)) {
			view.setText("【资讯】");
			view.setTextColor(0xFFAC8605);
		} else if ("12".equals(type)) {
			view.setText("");
			view.setTextColor(Color.WHITE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Hands the scroll-edge listener to the observer shared by all three lists.
	 */
	public void setListener(ScrollEdgeListener l) {
		this.dataObserver.listener = l;
	}

	/** A tapped video (VideoInfo) or focus item (FocusInfo); when set, the screen opens it. */
	public interface OnItemClickListener {
		void onItemClick(Object item);
	}

	/** Told after the lists changed; when set, the screen redraws the adapter. */
	public interface OnUpdateListener {
		void update(boolean result);
	}

	/**
	 * Receives the observer's change messages, tagged with logTag.
	 */
	public interface OnLogListener {
		void log(Object tag, Object message);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.onItemClickListener = l;
	}

	public void setOnUpdateListener(OnUpdateListener l) {
		this.onUpdateListener = l;
	}

	public void setOnLogListener(OnLogListener l) {
		this.onLogListener = l;
	}

	public void setAuthorListener(ViewVisibilityListener l) {
		this.authorListener = l;
	}

	public void setGameTagListener(ViewVisibilityListener l) {
		this.gameTagListener = l;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// One extra row for the header: 30 videos plus a banner or info lines give 31 rows.
		if ((this.hasTopFocus) || (this.hasInfoList)) {
			return 1 + this.mainList.size();
		}
		return this.mainList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		// Refreshed before each bind, so a list that filled or emptied since the last call decides
		// whether row 0 is the header.
		updateFlags();
		if (position == 0) {
			if ((this.hasTopFocus) || (this.hasInfoList)) {
				return 1;
			}
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// Must agree with getItemViewType; reads the flags as last computed.
		if ((this.hasTopFocus) || (this.hasInfoList)) {
			return 2;
		}
		return 1;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflation uses the parent's context; the header later casts it to Activity to measure
		// the screen.
		Context context = parent.getContext();
		ChannelItemViewHolder mainViewHolder = null;
		VideoInfo data = null;
		switch (getItemViewType(position)) {
		case 0://显示的每一块内容，主列表
			if (view != null && view.getTag() instanceof ChannelItemViewHolder)
				mainViewHolder = (ChannelItemViewHolder) view.getTag();
			else {
				view = LayoutInflater.from(context).inflate(R.layout.staggeredgridview_item, null);

				mainViewHolder = new ChannelItemViewHolder(this);
				view.setTag(mainViewHolder);

				RelativeLayout pic = (RelativeLayout) view.findViewById(R.id.rl_pic);
				// The picture area is itemWidth wide and three quarters as high: 330 gives 247
				// after the int cast.
				RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(itemWidth,
						(int) (itemWidth * 0.75D));
				pic.setLayoutParams(picParams);

				mainViewHolder.picLayout = (RelativeLayout) view.findViewById(R.id.rl_pic);
				mainViewHolder.authorLayout = (RelativeLayout) view.findViewById(R.id.rl_author);
				mainViewHolder.picture = (ImageView) view.findViewById(R.id.iv_pic);
				mainViewHolder.title = (TextView) view.findViewById(R.id.tv_title);
				mainViewHolder.authorAvatar = (ImageView) view.findViewById(R.id.iv_author);
				mainViewHolder.author = (TextView) view.findViewById(R.id.tv_author);
				mainViewHolder.hotTitle = (TextView) view.findViewById(R.id.tv_hot_title);
				mainViewHolder.hot = (TextView) view.findViewById(R.id.tv_hot);
				mainViewHolder.game = (TextView) view.findViewById(R.id.tv_game);
				mainViewHolder.clicks = (TextView) view.findViewById(R.id.tv_click);
			}
			// Without a header, row 0 is video 0; with one, row 1 is video 0.
			if (!this.hasTopFocus && !this.hasInfoList) {
				data = (VideoInfo) this.mainList.get(position);
			}//首项为焦点图
			else {
				data = (VideoInfo) this.mainList.get(position - 1);
			}
			ImageLoader loader = PrivetixApplication.getInstance().imageLoader;
			// Fixed limits, set on the application-wide loader before each row's two loads.
			loader.setHeightLimit(150, 150);
			loader.setWidthLimit(112,112);
			
			loader.displayImage(data.coverUrl,
					mainViewHolder.picture, R.drawable.big_default_photo);
			loader.displayImage(data.authorAvatarUrl, mainViewHolder.authorAvatar,
					R.drawable.userpic_default_photo);

			mainViewHolder.title.setText(data.title);
			mainViewHolder.author.setText(data.authorName);
			mainViewHolder.hot.setText(data.hot);
			mainViewHolder.game.setText(data.gameName);

			// The game tag is hidden again on each bind because rows are recycled; only when appId
			// is not "24" may gameTagListener change that.
			if ("24".equals(PrivetixApplication.appId))
				mainViewHolder.game.setVisibility(View.GONE);
			else {
				mainViewHolder.game.setVisibility(View.GONE);
				if (this.gameTagListener != null) {
					this.gameTagListener.applyVisibility(mainViewHolder.game);
				}
			}

			// Without a listener, the author area keeps whatever visibility the layout or the last
			// bind gave it.
			if (this.authorListener != null) {
				this.authorListener.applyVisibility(mainViewHolder.authorLayout);
			}

			// clickCount must hold a number. Above 100000 it is shown in units of 10,000 with one
			// decimal: 123456 gives "12.3万", and 150000 gives "15.0", which the trailing-zero
			// branch turns into "15.0万". Exactly 100000 or less shows the raw string.
			double clickCount = Double.parseDouble(data.clickCount);
			String formattedCount;
			DecimalFormat decimalFormat;
			if (clickCount > 100000.0D) {
				// a decimal point whatever the device's locale, as the text below expects
				decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
				formattedCount = decimalFormat.format(clickCount / 10000.0D);

				if ("0".equals("" + formattedCount.charAt(formattedCount.length() - 1))) {
					String integerPart = formattedCount.substring(0, formattedCount.indexOf("."));
					mainViewHolder.clicks.setText(integerPart + ".0万");
				} else {
					mainViewHolder.clicks.setText(formattedCount + "万");
				}
			} else {
				mainViewHolder.clicks.setText(data.clickCount);
			}

			//设置点击事件
			mainViewHolder.picLayout.setTag(data);//绑定数据
			mainViewHolder.picLayout.setOnClickListener(this.coverClickListener);
			//设置点击事件，。相同的view设置点击事件
			mainViewHolder.title.setTag(data);
			mainViewHolder.title.setOnClickListener(this.coverClickListener);
			mainViewHolder.title.setBackgroundResource(R.drawable.info_bk);

			// The author area and game tag carry the same VideoInfo as the cover, so their shared
			// listeners can tell which row was tapped.
			mainViewHolder.authorLayout.setTag(data);
			mainViewHolder.authorLayout.setOnClickListener(this.authorClickListener);
			mainViewHolder.authorLayout.setBackgroundResource(R.drawable.info_bk);

			mainViewHolder.game.setTag(data);
			mainViewHolder.game.setOnClickListener(this.gameClickListener);
			mainViewHolder.game.setBackgroundResource(R.drawable.info_bk);

			break;//主列表
		case 1://焦点图
			FocusViewHolder focusHolder = null;
			if (view != null && view.getTag() instanceof FocusViewHolder)
				focusHolder = (FocusViewHolder) view.getTag();
			else {
				view = LayoutInflater.from(context).inflate(R.layout.staggeredgridview_top_focus, null);

				focusHolder = new FocusViewHolder(this);
				focusHolder.pager = (ViewPager) view.findViewById(R.id.top_focus_pager);
				focusHolder.indicator = (CirclePageIndicator) view.findViewById(R.id.focus_indicator);
				focusHolder.title = (TextView) view.findViewById(R.id.tv_focus_title);
				focusHolder.infoLayout = (LinearLayout) view.findViewById(R.id.lv_infomations);
				view.setTag(focusHolder);
				// The banner's timer stops when the banner leaves the window (the screen closes);
				// the next bind starts it again.
				view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					public void onViewAttachedToWindow(View v) {
					}

					public void onViewDetachedFromWindow(View v) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				});
			}

			// The info lines are rebuilt on every bind of the header.
			if (this.hasInfoList) {
				focusHolder.infoLayout.setVisibility(View.VISIBLE);
				bindInfoList(focusHolder.infoLayout);
			} else {
				focusHolder.infoLayout.setVisibility(View.GONE);
			}

			if (this.hasTopFocus) {
				// The pager fills the screen width less one item margin on each side, at a 600:270
				// ratio: 720 px with a 16 px margin gives 688 by 309.
				RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) focusHolder.pager.getLayoutParams();
				int margin = context.getResources()
						.getDimensionPixelSize(R.dimen.gridview_item_margin);
				pagerParams.width = ScreenUtil.getScreenWidth((Activity) context) - margin * 2;
				pagerParams.height = (int) (pagerParams.width * 270.0F / 600.0F);
				focusHolder.pager.setLayoutParams(pagerParams);
				view.findViewById(R.id.rl_top_focus).setVisibility(View.VISIBLE);

				// The image size passed is twice the pager's size.
				this.focusPagerAdapter.setImageSize(pagerParams.width * 2, pagerParams.height * 2);
				focusHolder.pager.setAdapter(this.focusPagerAdapter);

				this.focusPagerAdapter.notifyDataSetChanged();
				focusHolder.indicator.setViewPager(focusHolder.pager);
				// A rebound header always starts on the first page.
				focusHolder.indicator.setCurrentItem(0);

				// Keeps every banner page alive off screen.
				focusHolder.pager.setOffscreenPageLimit(this.focusList.size());
				focusHolder.title.setText(((FocusInfo) this.focusList.get(0)).title);
				focusHolder.pager.setOnTouchListener(this.focusTouchListener);

				// Two or more focus items start one timer if none is running; it fires first after
				// 7 s and then every 7 s on its own thread.
				if (this.focusList.size() > 1) {
					focusHolder.indicator.setVisibility(View.VISIBLE);
					if (this.timer == null) {
						this.timer = new Timer();
						this.timer.schedule(new ChannelFocusScrollTask(focusHolder), 7000L, 7000L);
					}
				} else {
					focusHolder.indicator.setVisibility(View.GONE);
				}
			} else {
				// With info lines but no focus items, the header shows only its info list.
				view.findViewById(R.id.rl_top_focus).setVisibility(View.GONE);
			}
			//头部占满所有列
			StaggeredGridView.LayoutParams layoutParams = 
					new StaggeredGridView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.span = ((StaggeredGridView) parent).getColumnCount();
			view.setLayoutParams(layoutParams);
		}

		return view;
	}

	/**
	 * Shared by all three lists. Each change is logged with the new row count; an
	 * OnUpdateListener, when set, takes over, and the base onChanged runs only without one.
	 */
	private ItemListObserver dataObserver = new ItemListObserver(this) {
		@Override
		public void onChanged() {
			if (onLogListener != null)
				onLogListener.log(logTag, "data changed, count " + getCount());
			if (onUpdateListener != null)
				onUpdateListener.update(true);
			else
				super.onChanged();
		}
	};
	private View.OnClickListener authorClickListener = new ChannelAuthorClickListener();//作者点击事件
	private View.OnTouchListener focusTouchListener = new ChannelFocusTouchListener(this);

	/**
	 * Tag passed with every OnLogListener message.
	 */
	String logTag = "StaggeredAdapter";
	/**
	 * Set only by updateFlags; read by getCount, getItemViewType, getViewTypeCount and getView.
	 */
	boolean hasTopFocus = false;
	boolean hasInfoList = false;
	Context context = null;
	private ItemList mainList = null;
	protected ItemList focusList;
	protected ItemList infoList;
	private ChannelFocusPagerAdapter focusPagerAdapter;
	private ViewVisibilityListener gameTagListener;
	private ViewVisibilityListener authorListener;
	/**
	 * One banner timer per adapter; null while none runs, and the header's detach listener sets it
	 * back to null.
	 */
	private Timer timer = null;
	private int itemWidth;
	OnItemClickListener onItemClickListener;
	private OnUpdateListener onUpdateListener;
	private OnLogListener onLogListener;
	/**
	 * One listener for all cover and title clicks; the views it is set on carry their VideoInfo as
	 * a tag.
	 */
	private View.OnClickListener coverClickListener = new CoverClickListener(this);

	private View.OnClickListener gameClickListener = new GameClickListener();
}

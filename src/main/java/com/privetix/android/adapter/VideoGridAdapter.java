/*
 * Binds VideoInfo items from an ItemList into a two-column grid of cover, title, author, hot
 * value, game and click count. It keeps one click, long-click, author and game listener for the
 * whole adapter. Each clickable view's tag is set to the row's VideoInfo, so a handler reads the
 * item from the view it receives, and playVideo relies on this by casting the tag. Click counts
 * above 100000 are shown in units of 万 with one decimal.
 */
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
	
	/**
	 * Width in px of one column, fixed in the constructor and used to size each newly inflated
	 * picture area.
	 */
	private int columnWidth;
	
	/**
	 * When null, the game text stays hidden after binding and the author block keeps its layout
	 * visibility.
	 */
	private ViewVisibilityListener gameTextHook;
	
	private ViewVisibilityListener authorTextHook;
	
	private View.OnLongClickListener longClickListener = new VideoLongClickListener(this);
	
	private View.OnClickListener clickListener = new VideoItemClickListener(this);
	
	private View.OnClickListener authorClickListener = new ChannelAuthorClickListener();
	
	private View.OnClickListener gameClickListener = new GameClickListener();
	
	BaseGridAdapter.ItemClickListener itemClickListener;
	
	public VideoGridAdapter(Context context,ItemList list){
		// ScreenUtil.init runs only for an Activity context, and it runs before columnWidth reads
		// the application's screen width and density.
		if(context instanceof Activity){
			ScreenUtil.init((Activity) context);
		}
		// Half the screen less 15 dp: at 1080 px and density 3.0 that is 540 - 45 = 495 px.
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
			ChannelItemViewHolder holder = null;
			// A recycled row keeps its holder and its picture size. A new row is inflated, tagged
			// with a fresh holder and given a sized picture area.
			if (view != null && view.getTag() instanceof ChannelItemViewHolder) {
				holder = (ChannelItemViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.staggeredgridview_item, null);
			holder = new ChannelItemViewHolder(this);
				view.setTag(holder);

				
				// The picture area is columnWidth wide and three quarters of that high, e.g. 495
				// by (int)(495 * 0.75) = 371.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth,(int)(columnWidth*0.75));
				RelativeLayout picLayout = (RelativeLayout) view.findViewById(R.id.rl_pic);
				picLayout.setLayoutParams(params);
				holder.picLayout = (RelativeLayout)view.findViewById(R.id.rl_pic);
				holder.authorLayout = (RelativeLayout)view.findViewById(R.id.rl_author);
				holder.picture = (ImageView)view.findViewById(R.id.iv_pic);
				holder.title = (TextView)view.findViewById(R.id.tv_title);
				holder.authorAvatar = (ImageView)view.findViewById(R.id.iv_author);
				holder.author = (TextView)view.findViewById(R.id.tv_author);
				holder.hotTitle = (TextView)view.findViewById(R.id.tv_hot_title);
				holder.hot = (TextView)view.findViewById(R.id.tv_hot);
				holder.game = (TextView)view.findViewById(R.id.tv_game);
				holder.clicks = (TextView)view.findViewById(R.id.tv_click);
			}
			

			VideoInfo info = (VideoInfo) dataList.get(position);
			ImageLoader imageLoader = PrivetixApplication.getInstance().imageLoader;
			imageLoader.setHeightLimit(PrivetixApplication.thumbWidth,
					PrivetixApplication.thumbWidth);
			imageLoader.setWidthLimit(PrivetixApplication.thumbWidth,
					PrivetixApplication.thumbWidth);
			imageLoader.displayImage(info.coverUrl,holder.picture,R.drawable.big_default_photo);
			imageLoader.displayImage(info.authorAvatarUrl, holder.authorAvatar, R.drawable.userpic_default_photo);
			holder.title.setText(info.title);
			holder.author.setText(info.authorName);
			holder.hot.setText(info.hot);
			holder.game.setText(info.gameName);
			// The game text is hidden first on each bind, so a recycled row never keeps a previous
			// visibility; only gameTextHook can show it again.
			holder.game.setVisibility(View.GONE);
			if(gameTextHook!=null){
				gameTextHook.applyVisibility(holder.game);
			}
			if(authorTextHook != null){
				authorTextHook.applyVisibility(holder.authorLayout);
			}
			// Double.valueOf throws NumberFormatException if clickCount is not numeric.
			double clickCount = Double.valueOf(info.clickCount);
			// Above 100000 the count is divided by 10000 and formatted to one decimal. 123456
			// gives 12.3456, shown as 12.3万. 150000 gives 15.0, whose trailing 0 sends it through
			// the integer-part branch to 15.0万. Exactly 100000 or less is shown as the raw text.
			if(clickCount>100000){
				// a decimal point whatever the device's locale, as the text below expects
				DecimalFormat decimalFormat=new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
				String formattedCount = decimalFormat.format(clickCount/10000);
				boolean endsWithZero = "0".equals(""+formattedCount.charAt(formattedCount.length()-1));
				if(endsWithZero){
					String integerPart = formattedCount.substring(0,formattedCount.indexOf("."));
					holder.clicks.setText(integerPart+".0"+"万");
				}else{
					holder.clicks.setText(formattedCount+"万");
				}
			}else{
				holder.clicks.setText(info.clickCount);
			}
			// The picture area and the title share the click and long-click listeners, while the
			// author block and the game text each get their own click listener.
			holder.picLayout.setTag(info);
			holder.picLayout.setOnClickListener(clickListener);
			holder.picLayout.setOnLongClickListener(this.longClickListener);
			holder.title.setTag(info);
			holder.title.setOnClickListener(clickListener);
			holder.title.setOnLongClickListener(this.longClickListener);
			holder.authorLayout.setTag(info);
			holder.authorLayout.setOnClickListener(authorClickListener);
			holder.game.setTag(info);
			holder.game.setOnClickListener(gameClickListener);
			break;
		default:
			break;
		}

		return view;
	}
	
	
	
	
}

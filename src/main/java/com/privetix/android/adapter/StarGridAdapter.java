/*
 * Binds StarInfo items from an ItemList into grid cells showing a picture, name, achievement,
 * introduction and label, with a follow control and a whole-cell click. A follow tap goes through
 * StarFollowClickListener to subscribeStar, which sends an addSubscribe GET request. Its
 * IdolFollowCallback is given this adapter as its AddIdolDialogHost. As host, the adapter provides
 * showAddIdolDialog, which renders either the success text or a coloured already-a-fan message,
 * with a confirm button that opens the star's page and a cancel button.
 */
package com.privetix.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.activity.AddIdolDialogHost;
import com.privetix.android.activity.DialogDismissListener;
import com.privetix.android.activity.IdolFollowCallback;
import com.privetix.android.activity.IdolPageOpenListener;
import com.privetix.android.activity.StarWebViewActivity3;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;
import com.privetix.android.data.DataSource;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.image.ImageLoader;
import com.privetix.android.net.HttpClient2;
import com.loopj.android.http.RequestParams;

public class StarGridAdapter extends BaseAdapter implements AddIdolDialogHost {
	/**
	 * Set in the constructor; StarFollowClickListener uses it both for subscribeStar and for
	 * starting LoginActivity.
	 */
	Context context = null;
	private ItemList dataList = null;
	String logTag = "StaggeredAdapterForStarFragment";
	private ItemListObserver dataObserver = new ItemListObserver(this);

	public StarGridAdapter(Context context,ItemList list,DataSource dataSource){
		this.context = context;
		this.dataList = list;
		this.dataList.registerObserver(dataObserver);
	}
	final void subscribeStar(final Context context,final String bid,final String name){
		// The request sends action addSubscribe, the current atoken from HttpClient2 and the
		// star's bid.
		RequestParams params = new RequestParams();
		params.put("action", "addSubscribe");
		params.put("atoken", HttpClient2.getAtoken());
		params.put("bid", bid);

		String url = "https://www.api.example/apps/subscribe.php";
		// the full request URL would carry the atoken, so only the base URL is logged
		AppLog.log(logTag, url);
		
		HttpClient2.get(url, params, new IdolFollowCallback(this, context, bid, name, null));
		
	}
	
	public void showAddIdolDialog(Context context ,final String bid,final String name,int resultType){
		try {
			final Dialog dialog = new Dialog(context,
					R.style.exit_dialog);
			final View v = LayoutInflater.from(context).inflate(
					R.layout.dialog_customview_add_idol_success, null);
			TextView titleView = (TextView) v.findViewById(R.id.tv_title);
			SpannableString spanStr;
			Button confirmBtn = (Button) v.findViewById(R.id.btn_confirm);
			Button cancelBtn = (Button) v.findViewById(R.id.btn_cancel);
			// resultType 0 shows the string resource text; any other value builds the
			// already-a-fan sentence around name.
			if (resultType == 0) {
				String text = context.getString(R.string.video_detail_activity_dialog_add_idol_success);
				spanStr = new SpannableString(text);
			}else{
				String text = "你已经是"+name+"的粉丝了。";
				spanStr = new SpannableString(text);
				// With name Ann the text is 你已经是Ann的粉丝了。, where 是 is at index 3. Gray covers 0 to
				// 4, orange covers 4 to 7 (where the last 的 sits), and gray runs from 7 to the
				// end. indexOf finds the first 是 and lastIndexOf the last 的, both in the fixed
				// text, so a name containing either character is still coloured whole.
				spanStr
				.setSpan(
						new ForegroundColorSpan(Color.GRAY),
						0, text.indexOf("是") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spanStr
				.setSpan(
						new ForegroundColorSpan(0xffffae00),
						text.indexOf("是")+1, text.lastIndexOf("的"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spanStr
				.setSpan(
						new ForegroundColorSpan(Color.GRAY),
						text.lastIndexOf("的"), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(spanStr);
			confirmBtn.setOnClickListener(new IdolPageOpenListener(context,dialog,bid,context));
			cancelBtn.setOnClickListener(new DialogDismissListener(context,dialog));
			dialog.setContentView(v);
			// Window size is set after setContentView, so the dialog wraps its content in both
			// directions.
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			dialogWindow.setAttributes(lp);
			dialog.show();

		} catch (Exception e) {
			// Any exception while building or showing the dialog is printed and swallowed, so the
			// user sees no dialog.
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Only the observer's listener is updated; no copy is kept in the adapter.
	 */
	public void setListener(ScrollEdgeListener listener){
		this.dataObserver.listener = listener;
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
		StarViewHolder holder = null;
		// A row is reused only when tagged with a StarViewHolder. Otherwise the layout is inflated
		// and its views are cached in a new holder.
		if (view != null && view.getTag() instanceof StarViewHolder) {
			holder = (StarViewHolder) view.getTag();
		}else{
			
			view = LayoutInflater.from(context).inflate(
					R.layout.star_item, null);
			holder = new StarViewHolder(this);
		holder.addIdolView = (ImageView) view.findViewById(R.id.ibtn_add_idol);
		holder.userPicView = (ImageView)view.findViewById(R.id.iv_user_pic2);
		holder.achievementView = (TextView)view.findViewById(R.id.tv_achievement);
		holder.authorNameView = (TextView)view.findViewById(R.id.tv_author_name);
		holder.introductionView = (TextView)view.findViewById(R.id.tv_introduction);
		holder.labelView = (TextView)view.findViewById(R.id.tv_name_i_dont_know);
		view.setTag(holder);
		}
		StarInfo info = (StarInfo) dataList.get(position);
		ImageLoader imageLoader = PrivetixApplication.getInstance().imageLoader;
		// Load limits come from the application's thumbnail dimensions and are set again on every
		// bind.
		imageLoader.setHeightLimit(PrivetixApplication.thumbWidth,
				PrivetixApplication.thumbWidth);
		imageLoader.setWidthLimit(PrivetixApplication.thumbHeight,
				PrivetixApplication.thumbHeight);
		imageLoader.displayImage(info.getPicUrl(),holder.userPicView,R.drawable.ganhuo_default_pic);
		// The achievement text gets a fixed prefix; the other fields are shown as StarInfo returns
		// them.
		holder.achievementView.setText("成就："+info.getAchievement());
		holder.authorNameView.setText(info.getName());
		holder.introductionView.setText(info.getIntroduction());
		holder.labelView.setText(info.getLabel());
		// Fresh listeners on each bind keep the follow control and the cell click tied to this
		// row's StarInfo. The cell listener holds StarWebViewActivity3, the key StarInfo and the
		// item.
		holder.addIdolView.setOnClickListener(new StarFollowClickListener(this, info));
		view.setOnClickListener(new ItemScreenClickListener(StarWebViewActivity3.class, "StarInfo", info));	
		return view;
	}
}

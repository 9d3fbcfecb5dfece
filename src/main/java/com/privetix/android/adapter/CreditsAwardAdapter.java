/*
 * Backs a list of merchandise that users buy with credits. getView binds each MerchandiseInfo from
 * the shared ItemList into a row with a sized picture and an exchange button, and that button's
 * MerchandiseClickListener carries the row's item. exchange checks the activity's points first and
 * the login state second, then shows a confirmation dialog whose ExchangeClickListener is given
 * this adapter, the dialog and the item. requestExchange builds a signed GET URL and sends it with
 * an ExchangeCallback. showExchangeResult either reports the result code in a dialog or, when the
 * response carries a key and pass, shows them in a DianJuanView dialog.
 */
package com.privetix.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.activity.CreditsTaskActivity;
import com.privetix.android.activity.DialogDismissListener;
import com.privetix.android.activity.LoginActivity;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.ScreenUtil;
import com.privetix.android.config.SignUtil;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.MerchandiseInfo;
import com.privetix.android.image.ImageLoader;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.DianJuanView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreditsAwardAdapter extends BaseAdapter{
	
	final String logTag = "StaggeredAdapterForAdwardsFragment";
	final int dialogStyleRes = R.style.Dialog_has_dim;
	CreditsTaskActivity activity = null;
	private ItemList dataList = null;
	ScrollEdgeListener listener;
	/**
	 * Receives the item whenever showExchangeResult gets code 23000, 23001, 23002 or 23003.
	 */
	private ArrayList failedItems = new ArrayList();
	ArrayList items = null;

	/**
	 * Built from this adapter and registered on dataList in the constructor; setListener also
	 * hands it the scroll-edge listener.
	 */
	private ItemListObserver dataObserver = new ItemListObserver(this);
	Handler handler = new Handler();
	public CreditsAwardAdapter(CreditsTaskActivity activity,ItemList list){
		this.activity = activity;
		this.dataList = list;
		this.dataList.registerObserver(dataObserver);
	}
	
	private String getSignSalt(){
		String key = "YOUR_SIGN_SALT";
		return key;
	}

	// MD5 signature over the request parameters; memo is not part of it
	private String buildSignedToken(String action, String appId,
			String appver, String bid, String itemid, String memo,
			String time, String uuid, String key) {
		// Fields are joined as name#value pairs separated by %, with the salt appended after a
		// final %. With action jifenExchange and appId 1, the text starts
		// action#jifenExchange%appId#1%appType#android and ends %udid#<uuid>%<salt>. Any change to
		// the order, the names or the separators changes the digest.
		String payload = "action#" + action
				+ "%appId#" + appId
				+ "%appType#" + "android"
				+ "%appver#" + appver
				+ "%bid#" + bid
				+ "%itemid#" + itemid
				+ "%time#" + time
				+ "%udid#" + uuid
				+ "%" + key;
		// getBytes with no charset uses the platform default, which is UTF-8 on Android.
		return SignUtil.encode(payload.getBytes());
	}

	private void showCodeDialog(JSONObject data){
		final Dialog dialog = new Dialog(activity,dialogStyleRes);
		// isNull is true for a missing key as well as for a JSON null, so each absent or null
		// field becomes an empty string.
		String num = data.isNull("key")?"":data.optString("key");
		String pwd = data.isNull("pass") ?"": data.optString("pass");
		String desc = data.isNull("name") ?"":data.optString("name");
		String url = data.isNull("url")?"":data.optString("url");
		String urlTip = data.isNull("tip")?"":data.optString("tip");
		String canClick = data.isNull("canClick")?"":data.optString("canClick");
		DianJuanView view = new DianJuanView(activity);
		view.setCloseListener(new DialogDismissListener(activity, dialog));
		view.setName(desc);
		view.setNum(num);
		view.setPwd(pwd);
		view.setUrlTip(urlTip);
		view.setUrl(url);
		view.setCanClick(canClick);
		// Back presses and outside touches do not dismiss this dialog, so it closes only through
		// the view's close listener.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Equal counts pass: with 100 points and an item costing 100, this returns true. points is
	 * read from the activity on each call, so it reflects the latest value there.
	 */
	private boolean hasEnoughCredits(int needCredits){
		int currentCredits = activity.points;
		if(currentCredits >= needCredits){
			return true;
		}else{
			return false;
		}
	}
	private void openLogin(){
		Intent i = new Intent( activity, LoginActivity.class );
		activity.startActivity(i);
	}
	
	private void showNotEnoughDialog(){
		final Dialog dialog = new Dialog(activity,dialogStyleRes);
		View v = View.inflate(activity, R.layout.credits_not_enough_tip, null);
		v.setBackgroundResource(R.drawable.dialog_bk);
		Button btn = (Button)v.findViewById(R.id.btn_confirm_to_earn_credits);
		// The button background depends on the app id; ids other than 1, 4, 5, 16 and 24 keep the
		// layout's background.
		if("1".equals(PrivetixApplication.appId)){
			btn.setBackgroundResource(R.drawable.confirm_btn_bg_dnf);
		}else if("4".equals(PrivetixApplication.appId)){
			btn.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
		}else if("5".equals(PrivetixApplication.appId)){
			btn.setBackgroundResource(R.drawable.confirm_btn_bg_lol);
		}else if("16".equals(PrivetixApplication.appId)){
			btn.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
		}else if("24".equals(PrivetixApplication.appId)){
			btn.setBackgroundResource(R.drawable.confirm_btn_bg_kp);
		}
		btn.setOnClickListener(new DialogDismissListener(activity, dialog));
		dialog.setContentView(v);
		dialog.show();
	}
	private void showConfirmExchangeDialog(MerchandiseInfo info){
		final Dialog dialog = new Dialog(activity,dialogStyleRes);
		View v = View.inflate(activity, R.layout.confirm_exchange_tip, null);
		v.setBackgroundResource(R.drawable.dialog_bk);
		TextView descriptionView = (TextView)v.findViewById(R.id.tv_discription);
		descriptionView.setText(info.getDescription());
		// The description is set but hidden when the installed version name is exactly 2.2.3.
		if ("2.2.3".equals(AppVersionUtils.getVersionName(activity))) {
			descriptionView.setVisibility(View.GONE);
		}
		((TextView)v.findViewById(R.id.tv_exchange_money)).setText(info.getPrice());
		((TextView)v.findViewById(R.id.tv_exchange_credits)).setText(info.getCredits() + activity.getResources().getString(R.string.credits));
		// One listener instance, holding this adapter, the dialog and the item, is attached to
		// both the exchange and the cancel buttons.
		ExchangeClickListener listener = new ExchangeClickListener(this, dialog, info);

		Button exchangeButton = (Button)v.findViewById(R.id.btn_exchange);
		exchangeButton.setOnClickListener(listener);
		v.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		
		if("1".equals(PrivetixApplication.appId)){
			exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_dnf);
		}else if("4".equals(PrivetixApplication.appId)){
			exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
		}else if("5".equals(PrivetixApplication.appId)){
			exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_lol);
		}else if("16".equals(PrivetixApplication.appId)){
			exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
		}else if("24".equals(PrivetixApplication.appId)){
			exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_kp);
		}
		dialog.setContentView(v);
		dialog.show();
	}
	
	private String buildExchangeUrl(MerchandiseInfo info) {

		String bid = PrivetixApplication.userInfo.bid;
		String itemid = info.getItemId();
		String time = ScreenUtil.getTimestamp();
		// appver is the version name prefixed with a, and each dash in the device id becomes x, so
		// 1234-abcd becomes 1234xabcd. These exact strings go into both the token and the query.
		String appver = "a" + AppVersionUtils.getVersionName(activity);
		String uuid = AppVersionUtils.getUdid(activity).replaceAll("-", "x");
		String memo = info.getMemo();
		String key = getSignSalt();
		String appId = PrivetixApplication.appId;
		String token = buildSignedToken("jifenExchange", appId, appver, bid,
				itemid, memo, time, uuid, key);

		// The login host, whose cookies ("at") the exchange checks.
		return "http://m.videosite.example/mobile/apps/"
				+ "jifen.php?action=jifenExchange&bid=" + bid
				+ "&itemid=" + itemid + "&time" + "=" + time
				+ "&appver=" + appver + "&token=" + token + "&udid="
				+ uuid + "&appId=" + appId + "&appType=android";
	}
	
	
	/**
	 * Both the adapter field and the observer's copy are set, so the two refer to the same
	 * listener.
	 */
	public void setListener(ScrollEdgeListener listener){
		this.listener = listener;
		dataObserver.listener = listener;
	}
	
	/**兑换了*/
	protected void exchange(MerchandiseInfo info) {

		// 检查积分是否足够
		boolean enough = hasEnoughCredits(Integer.parseInt(info.getCredits()));
		// Credits are checked before login. A logged-out user with enough points is sent to
		// LoginActivity, while a user short of points sees the not-enough dialog whether logged in
		// or not. Integer.parseInt throws NumberFormatException if the item's credits text is not
		// a whole number.
		if (enough) {
			boolean loggedIn = PrivetixApplication.isLoggedIn();
			if (!loggedIn) {
				openLogin();
			} else {
				showConfirmExchangeDialog(info);
			}
		} else {
			showNotEnoughDialog();
		}
	}
	
	/**
	 * A response with no data, or with data lacking key or pass, gets the result dialog. One with
	 * both key and pass goes to showCodeDialog instead, whatever the code.
	 */
	protected void showExchangeResult(String code,String desc,boolean enough,MerchandiseInfo info,JSONObject data){
		if(data == null||data.isNull("key")||data.isNull("pass")){
			final Dialog dialog = new Dialog(activity,dialogStyleRes);
			dialog.setCancelable(false);
			View v = View.inflate(activity, R.layout.exchange_res_tip, null);
			v.setBackgroundResource(R.drawable.dialog_bk);

			TextView resultView = (TextView)v.findViewById(R.id.tv_01);
			TextView messageView = (TextView)v.findViewById(R.id.tv_02);
			messageView.setText(desc);
			// Code 0 shows success in green. Codes -1, 26, 27 and 23000 through 23005 show failure
			// in red. Any other code leaves the layout's own text in resultView. desc is shown
			// below it in every case.
			if("0".equals(code)){
				resultView.setText("兑换成功！");
				resultView.setTextColor(0xff339900);
			}else if("-1".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
			}else if("26".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
			}else if("27".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
			}else if("23000".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
				failedItems.add(info);
			}else if("23001".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
				failedItems.add(info);
			}else if("23002".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
				failedItems.add(info);
			}else if("23003".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
				failedItems.add(info);
			}else if("23004".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
			}else if("23005".equals(code)){
				resultView.setText("兑换失败！");
				resultView.setTextColor(Color.RED);
			}
			
			// The same button id is used both for dismissing the dialog and for the app-specific
			// background.
			Button ok = (Button)v.findViewById(R.id.btn_confirm_to_earn_credits);
			ok.setOnClickListener(new DialogDismissListener(activity, dialog));
			Button btn = (Button)v.findViewById(R.id.btn_confirm_to_earn_credits);
			if("1".equals(PrivetixApplication.appId)){
				btn.setBackgroundResource(R.drawable.confirm_btn_bg_dnf);
			}else if("4".equals(PrivetixApplication.appId)){
				btn.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
			}else if("5".equals(PrivetixApplication.appId)){
				btn.setBackgroundResource(R.drawable.confirm_btn_bg_lol);
			}else if("16".equals(PrivetixApplication.appId)){
				btn.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
			}
			dialog.setContentView(v);
			dialog.show();
		}else{
			showCodeDialog(data);
		}
	}

	protected void requestExchange(final MerchandiseInfo info) {
		String url = buildExchangeUrl(info);
		Log.e(logTag, "exchange url == " + url);
		// ExchangeCallback is built with this adapter and the item; no extra params are passed
		// with the GET.
		HttpClient2.get(url, null, new ExchangeCallback(this,info));

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Context context = parent.getContext();

		// getItemViewType returns 0 for every position, so only case 0 runs.
		switch (getItemViewType(position)) {
		case 0:
			MerchandiseViewHolder holder = null;
			// A recycled row is reused only when its tag is a MerchandiseViewHolder. Otherwise a
			// fresh row is inflated and its holder is stored as the tag.
			if (view != null && view.getTag() instanceof MerchandiseViewHolder) {
				holder = (MerchandiseViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.merchandise_info_item, null);
				holder = new MerchandiseViewHolder(this);
				holder.picView = (ImageView) view
						.findViewById(R.id.iv_pic);
				holder.exchangeButton = (Button) view.findViewById(R.id.btn_exchange);
				view.setTag(holder);
			}
			// This gives two columns after 25 px of margin on each side. On a 1080 px screen the
			// width is (1080 - 50) / 2 = 515 and the height is (int)(515 * 0.64685315) = 333. The
			// size is reapplied on every bind, recycled rows included.
			int width = (ScreenUtil.getScreenWidth(activity) - 25 * 2) / 2;
			ViewGroup.LayoutParams params = holder.picView.getLayoutParams();
			params.width = width;
			params.height = (int) (width * 0.64685315f);
			holder.picView.setLayoutParams(params);
			
			MerchandiseInfo info = (MerchandiseInfo) dataList
					.get(position);
			ImageLoader imageLoader = PrivetixApplication
					.getInstance().imageLoader;
			// The loader comes from the application instance, so these limits are set again on
			// every bind, before each image load.
			imageLoader.setHeightLimit(params.width * 2, params.width * 2);
			imageLoader.setWidthLimit(params.height * 2, params.height * 2);
			imageLoader.displayImage(
					info.getPicUrl(),
					holder.picView,
					R.drawable.big_default_photo);
			if("1".equals(PrivetixApplication.appId)){
				holder.exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_dnf);
			}else if("4".equals(PrivetixApplication.appId)){
				holder.exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
			}else if("5".equals(PrivetixApplication.appId)){
				holder.exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_lol);
			}else if("16".equals(PrivetixApplication.appId)){
				holder.exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_cf);
			}else if("24".equals(PrivetixApplication.appId)){
				holder.exchangeButton.setBackgroundResource(R.drawable.confirm_btn_bg_kp);
			}
			// A new listener on each bind ties the recycled button to the current row's item.
			holder.exchangeButton.setOnClickListener(new MerchandiseClickListener(this, info));
			
			break;
		default:
			break;
		}
		return view;
	}
}

/*
 * Runs the login screen. It checks the typed account and password, then posts the account and the
 * SignUtil-encoded password through HttpClient2, with a LoginResponseHandler handling the reply.
 * Two more buttons open WebViewActivity pages with request code 201, and onActivityResult handles
 * what comes back. Protected helpers read and save HttpClient2's shared cookie list, record the
 * account in the package-named SharedPreferences file, and request home data for a bid. onCreate
 * sets up views, listeners and the dialog before any click can reach login or showProgress.
 */
package com.privetix.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AccountValidator;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.config.CookieUtil;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.config.SignUtil;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.net.HttpClient2;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button loginButton;
	private TextView forgetPasswordView;
	private LinearLayout qqLoginLayout;
	private ImageButton backButton;

	EditText accountInput;
	EditText passwordInput;

	/**
	 * Created once in onCreate by createProgressDialog; shown by login before the request is
	 * posted.
	 */
	private Dialog progressDialog;

	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * Any exception thrown by show or dismiss is printed and swallowed, including one raised when
	 * the dialog has not been created yet.
	 */
	void showProgress(boolean show) {
		try {
			if (show) {
				progressDialog.show();
			} else {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back button in this custom view is routed to onClick, which finishes the activity.
	 */
	private void setupActionBar() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View customView = inflater.inflate(
				R.layout.actionbar_customview_register, null);
		backButton = (ImageButton) customView.findViewById(R.id.ibtn_back);
		TextView titleView = (TextView) customView.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.login_activity_action_bar_title));
		backButton.setOnClickListener(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customView);
	}

	/**
	 * The checks run in order and stop at the first failure, which shows a toast and sends no
	 * request. For example, "abc" is not digits only and not an email, so it gets the
	 * account-error toast even when the password is also empty.
	 */
	private void login(final Context context, String account, final String password) {
		if ("".equals(account)) {
			Toast.makeText(LoginActivity.this,
					getString(R.string.slidingmenu_please_input_account),
					Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isDigitsOnly(account)
				&& !AccountValidator.isValidEmail(account)) {
			Toast.makeText(LoginActivity.this,
					getString(R.string.slidingmenu_account_error),
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(this,
					getString(R.string.slidingmenu_please_input_password),
					Toast.LENGTH_SHORT).show();
		} else {
			// The keyboard is hidden and the progress dialog shown before the request starts, so
			// the user cannot edit the fields mid-login.
			KeyboardUtil.hideKeyboard(this);
			showProgress(true);
			RequestParams params = new RequestParams();
			params.put("user", account);
			// Only the password is encoded here. The handler also receives the account and the
			// unencoded password.
			params.put("password", SignUtil.encode(password.getBytes()));

			HttpClient2.post("https://m.videosite.example/login.php?action=login&comouterTime=1&keeplogin=1", params,
					new LoginResponseHandler(LoginActivity.this, context,
							account, password));
		}
	}
	
	private void initViews() {
		accountInput = (EditText) findViewById(R.id.et_email);
		passwordInput = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		qqLoginLayout = (LinearLayout) findViewById(R.id.ll_qq_login);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
	}
	
	private void setListeners() {
		accountInput.setOnClickListener(this);
		passwordInput.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		qqLoginLayout.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
	}
	
	/**
	 * Reads the keys that recordAccount writes and only logs the results. If no login was ever
	 * recorded, last_login_time defaults to 0, so the difference equals the current time and
	 * loginedInAWeek is false.
	 */
	private void checkLastLogin(){
		Log.i("LoginActivity","test");
		SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean isLoginedLastTime = preferences.getBoolean("is_logined_last_time", false);
		long lastLoginedTime = preferences.getLong("last_login_time", 0);
		// 一周 = 604800000 毫秒
		boolean loginedInAWeek = System.currentTimeMillis() - lastLoginedTime < 604800000L; 
		Log.e("LoginActivity","isLoginedLastTime == " + isLoginedLastTime);
		Log.e("LoginActivity","loginedInAWeek == " + loginedInAWeek);
	}

	/**
	 * Scans HttpClient2's cookies for the first one named "wvp" and returns only its last
	 * character as a string. For example, a value of "k7" gives "7". If no such cookie exists, the
	 * result is "0".
	 */
	protected String getWvpValue(Context context) {
		String wvpValue = "0";
	    List<Cookie> cookies = HttpClient2.getCookies();
	     for(Cookie cookie:cookies){
	      if(cookie.getName().equals("wvp")){
	       wvpValue = cookie.getValue();
	       // 取 wvp 值的最后一位
	       wvpValue = wvpValue.charAt(wvpValue.length() - 1)+"";
	       break;
	      }
	     }
		return wvpValue;
	}

	/**
	 * Passes the account and HttpClient2's current cookie list to CookieUtil, which was
	 * initialised in onCreate.
	 */
	protected void saveCookies(final Context context, final String account) {
		CookieUtil.saveCookies(context, account, HttpClient2.getCookies());
	}

	/**
	 * Stores the account, the given password, a logged-in flag and the current time in one edit.
	 * commit writes synchronously and returns whether it succeeded. checkLastLogin runs afterwards
	 * and re-reads the values just written.
	 */
	protected void recordAccount(Context context, String user, String psw) {
		Log.i("LoginActivity", "recordAccountToSharePre");

		SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();//获取编辑器
		boolean committed = edit.putString("login_account", user)
		.putString("login_password", psw)
		.putBoolean("is_logined_last_time", true)
		.putLong("last_login_time", System.currentTimeMillis())
		.commit();//提交修改
		Log.d("LoginActivity","sss == " + committed);
        checkLastLogin();
	}

	/**
	 * The URL is built from bid and the app version name. For example, bid "42" with version "1.3"
	 * gives a path ending in "home_action-numdata_bid-42_appver-a1.3.html".
	 * UserInfoResponseHandler handles the reply.
	 */
	protected void loadHomeData(final Context context, final String nickName,
			final String bid, final String vipLevel) {
		final String homeDataUrl = "http://www.videosite.example/mobile/apps/home_action-numdata_bid-" + bid
				+ "_appver-a" + AppVersionUtils.getVersionName(context)
				+ ".html";
		AppLog.log("LoginActivity", "bid == " + bid);
		AppLog.log("LoginActivity", homeDataUrl);
		HttpClient2.get(homeDataUrl,
				null, new UserInfoResponseHandler(LoginActivity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Result 103 sends the returned email and
		// password through the same validation and request as the login button.
		if (103 == resultCode) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				final String email = bundle.getString("email");
				final String passWord = bundle.getString("passWord");

				login(this, email, passWord);
			}
		} else if (102 == resultCode) {
			Log.e("LoginActivity",
					"RESULT_CODE_FROM_WEBVIEW_NORMAL_ACTIVITY");
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				Log.e("LoginActivity", "bundle != null");
				String nickName = bundle.getString("nickName");
				String bid = bundle.getString("bid");
				// vipLevel goes into the application-wide static before loadHomeData is called
				// with it.
				PrivetixApplication.vipLevel = bundle.getString("vipLevel");

				// Replaces any previous user with one built from an empty JSON object, then fills
				// in only bid and nickName.
				PrivetixApplication.userInfo = new UserInfo(new JSONObject());
				PrivetixApplication.userInfo.bid = bid;
				PrivetixApplication.userInfo.nickName = nickName;

				loadHomeData(this, nickName, bid, PrivetixApplication.vipLevel);
			}
		}
	}

	/**
	 * Clicks on the two input fields are registered but fall through to the default case and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		case R.id.btn_login:
			// Both fields are trimmed, so input that is only spaces counts as empty in login.
			login(LoginActivity.this, accountInput.getText()
					.toString().trim(), passwordInput.getText().toString()
					.trim());
			break;

		case R.id.ll_qq_login:
			// Both web pages use request code 201. Their results come back through
			// onActivityResult, which ignores the request code.
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(
					"baseUrl",
					"http://m.videosite.example/login.php?action=todirect&refURL=http://m.videosite.example/mobile/login.php?action=qqstatus");
			intent.putExtra("title",
					getString(R.string.webview_normal_activity_qq_login));
			startActivityForResult(intent, 201);
			break;

		case R.id.tv_forget_password:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("baseUrl",
					"http://www.videosite.example/getpass.php?from=android&privetixMobile=android");
			intent.putExtra("title",
					getString(R.string.webview_normal_activity_forget_password));
			startActivityForResult(intent, 201);
			break;

		default:
			break;
		} // end of switch
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CookieUtil is initialised before any request or cookie save can happen on this screen.
		CookieUtil.init(this);

		int layoutId = R.layout.activity_login;
		View childView = View.inflate(this, layoutId, null);
		addToRoot(childView);

		// initViews must run before setListeners, because setListeners uses the fields it assigns.
		initViews();
		setupActionBar();
		setListeners();
		createProgressDialog();

		// The register button is looked up in the inflated child view and gets its own listener
		// instead of going through onClick.
		View registerView = childView.findViewById(R.id.btn_register);
		registerView.setOnClickListener(new RegisterClickListener(this));
	}

	/**
	 * The lifecycle hooks below only log or call super. Nothing is saved to or restored from the
	 * instance state here.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		AppLog.log("LoginActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppLog.log("LoginActivity", "onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

}

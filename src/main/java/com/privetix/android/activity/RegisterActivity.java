/*
 * Runs the sign-up form: onCreate adds the page to the base container, binds the fields, attaches
 * listeners and installs a custom action bar. Tapping register hides the keyboard and runs
 * validateInput. If every check passes, the trimmed fields go into a JSON metadata object with a
 * fixed type, the encoded password and a key derived from the email, and this is sent as a GET to
 * the signup endpoint with a RegisterCallback. checkEmail and checkNickname send single-field
 * queries to the user-check endpoint. validateInput reads whatever text sits in the three error
 * views and blocks submission while any of them is non-empty.
 */
package com.privetix.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.BrowserUtil;
import com.privetix.android.config.KeyboardUtil;
import com.privetix.android.config.SignUtil;
import com.privetix.android.net.HttpClient2;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;

	private Button registerButton;

	/**
	 * These error views also hold validation state: validateInput treats any non-empty text in
	 * them as a blocking error and shows that same text as its toast.
	 */
	TextView emailError;
	EditText emailInput;

	TextView passwordError;
	EditText passwordInput;

	TextView nicknameError;
	EditText nicknameInput;

	private CheckBox agreeCheckBox;

	private TextView protocolLink;

	/* 标题栏初始化 */
	private void initActionBar() {
		View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_customview_register, null);
		backButton = (ImageButton) actionBarView.findViewById(R.id.ibtn_back);
		((TextView) actionBarView.findViewById(R.id.tv_title)).setText(getString(R.string.register_activity_actionbar_title));

		backButton.setOnClickListener(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(actionBarView);
	}

	private void initViews() {
		emailInput = (EditText) findViewById(R.id.et_email);
		passwordInput = (EditText) findViewById(R.id.et_password);
		nicknameInput = (EditText) findViewById(R.id.et_nickname);

		emailError = (TextView) findViewById(R.id.tv_email_error);
		passwordError = (TextView) findViewById(R.id.tv_password_error);
		nicknameError = (TextView) findViewById(R.id.tv_nickname_error);

		registerButton = (Button) findViewById(R.id.btn_register);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_aggree);
		protocolLink = (TextView) findViewById(R.id.tv_privetix_service_protocol);
	}

	// 对登录名加盐摘要，交换固定位置的字符后再摘要一次
	private String buildSignKey(String login) {
		// The encoded digest gets "10" appended before the swaps, and the swaps reach index 30, so
		// encode must return at least 29 characters (29 + 2 = 31). A shorter result throws
		// ArrayIndexOutOfBoundsException, which onClick turns into the generic error toast.
		char[] chars = (SignUtil.encode((login + "SIGN_SALT_PLACEHOLDER").getBytes()) + "10").toCharArray();
		// Three fixed swaps reorder the characters: 1 with 5, 2 with 30 and 3 with 15. The same
		// login always yields the same key, and the reordered string is encoded again to give the
		// final value.
		char tmpChar = chars[1];
		chars[1] = chars[5];
		chars[5] = tmpChar;
		tmpChar = chars[2];
		chars[2] = chars[30];
		chars[30] = tmpChar;
		tmpChar = chars[15];
		chars[15] = chars[3];
		chars[3] = tmpChar;
		return SignUtil.encode(new String(chars).getBytes());
	}

	private void setListeners() {
		registerButton.setOnClickListener(this);
		protocolLink.setOnClickListener(this);
		emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		nicknameInput.setOnFocusChangeListener(new NicknameFocusListener(this));
	}

	private void submitRegister() {
		// The keyboard is hidden before validation, so it also closes when a toast reports an
		// invalid field.
		KeyboardUtil.hideKeyboard(this);
		if (validateInput()) {
			// Values are read again with the same trim used in validateInput, so what is sent
			// matches what was checked. Leading and trailing spaces in the password are dropped
			// before it is encoded.
			String email = emailInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			String nickname = nicknameInput.getText().toString().trim();
			JSONObject metadata = new JSONObject();
			try {
				/* type 固定为 10 */
				metadata.put("type", "10");
				metadata.put("nickname", nickname);
				metadata.put("password", SignUtil.encode(password.getBytes()));
				metadata.put("login", email);
				metadata.put("key", buildSignKey(email));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams("metadata", metadata.toString());
			AppLog.log("RegisterActivity",
					HttpClient2.buildUrl("http://www.videoportal.example/api/mobile.php?action=signup", params));
			HttpClient2.get("http://www.videoportal.example/api/mobile.php?action=signup", params, new RegisterCallback(this, email, password));
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted: empty email, empty
	 * password, empty nickname, then pending text in the email, password and nickname error views,
	 * then an unchecked agreement box. It returns true only when none of these applies. For
	 * example, an empty password with an email error pending toasts only the password prompt.
	 */
	private boolean validateInput() {
		boolean flag = false;
		String email = emailInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String nickname = nicknameInput.getText().toString().trim();
		String emailErrorString = emailError.getText().toString();
		String passwordErrorString = passwordError.getText().toString();
		String nicknameErrorString = nicknameError.getText().toString();

		if (TextUtils.isEmpty(email)) {
			// email不能为空
			Toast.makeText(this, getString(R.string.register_activity_please_input_email), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			// password不能为空
			Toast.makeText(this, getString(R.string.register_activity_please_input_password), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(nickname)) {
			// nickname不能为空
			Toast.makeText(this, getString(R.string.register_activity_please_input_nickname), Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(emailErrorString)) {
			Toast.makeText(this, emailErrorString, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(passwordErrorString)) {
			Toast.makeText(this, passwordErrorString, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(nicknameErrorString)) {
			Toast.makeText(this, nicknameErrorString, Toast.LENGTH_SHORT).show();
		} else if (!agreeCheckBox.isChecked()) {
			// 没有同意服务协议
			Toast.makeText(this, getString(R.string.register_activity_aggree), Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	protected void checkNickname(String nickname) {
		// JSONObject.quote escapes quotes and backslashes in the nickname so the hand-built JSON
		// stays valid, and the whole object is then URL-encoded as the metadata query value.
		String url = "http://www.videoportal.example/bus/urs/usercheck.php?metadata=" + URLEncoder.encode("{\"nickname\":" + JSONObject.quote(nickname) + "}");
		AppLog.log("RegisterActivity", url);
		HttpClient2.get(url, null, new NicknameCheckCallback(this));
	}

	protected void checkEmail(String email) {
		String url = "http://www.videoportal.example/bus/urs/usercheck.php?metadata=" + URLEncoder.encode("{\"email\":" + JSONObject.quote(email) + "}");
		AppLog.log("RegisterActivity", url);
		HttpClient2.get(url, null, new EmailCheckCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		case R.id.btn_register:
			// Only exceptions thrown while building and sending the request are caught here;
			// outcomes reported later to RegisterCallback are not.
			try{
				submitRegister();
			}catch(Exception e){
				Toast.makeText(RegisterActivity.this, "对不起，注册出错，请重试！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.tv_privetix_service_protocol:
			BrowserUtil.open(this, "http://www.videoportal.example/about/srv.html");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page fills its container in both directions; that container must already be part of
		// the view set up by super.onCreate, or content is null.
		View pageView = View.inflate(this, R.layout.activity_register, null);
		RelativeLayout content = (RelativeLayout) findViewById(R.id.root_activity_view_container);
		content.addView(pageView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// initViews must run before setListeners, which calls methods on the fields initViews
		// assigns.
		initViews();
		setListeners();
		initActionBar();

	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("RegisterActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("RegisterActivity", "onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}

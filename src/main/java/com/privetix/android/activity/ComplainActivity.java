/*
 * Sends a user's complaint: the user picks one of five radio options, types a description and
 * submits, and the form is posted to complainUrl with the app id and the device udid. The checked
 * option's id indexes appTypes to set thirdId, and submitComplaint checks that an option and some
 * text are present before posting. The submitting flag blocks repeat taps until responseCallback
 * clears it on either path. A JSON reply with resultCode "1" clears the text and closes the
 * screen; anything else shows a failure toast.
 */
package com.privetix.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.config.AppVersionUtils;
import com.privetix.android.ads.AdController;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.TitleBarView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity {
	View contentView;
	RadioGroup radioGroup;
	RadioButton option0Button, option1Button, option2Button, option3Button, option4Button;
	Button submitButton;
	EditText contentEdit;
	TextView tipText;
	ProgressBar progressBar;
	/**
	 * One entry only, taken from AdController when the activity is created: the label of the
	 * first option.
	 */
	String[] appTypes = new String[] { AdController.getInstance().userName };
	/**
	 * Set from appTypes when an option is checked, and null until then.
	 */
	String thirdId = null;	
	
	
	final String complainUrl = "http://m.video.example/mobile/apps/jifen.php?action=complaint";

	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps while a post is in flight are dropped; submitting is set just before the post
			// and cleared in both response paths.
			if (submitting)
				return;
			submitComplaint();
		}
	};

    boolean submitting = false;
	private AsyncHttpResponseHandler responseCallback = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			// Only resultCode "1" counts as success, which clears the text, shows a toast and
			// closes the screen. A reply that is not JSON or has no resultCode shows no toast, but
			// the flag and the progress bar are still reset below.
			try {
				JSONObject response = new JSONObject(content);
				String resultCode = response.getString("resultCode");
				if ("1".equals(resultCode)) {
					contentEdit.setText("");
					Toast.makeText(ComplainActivity.this,
							R.string.complain_tip2, Toast.LENGTH_SHORT).show();
					finish();
				} else
					showFailTip();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			submitting = false;
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(Throwable e) {
			submitting = false;
			showFailTip();
			progressBar.setVisibility(View.GONE);
		}
	};
	
	private void showEmptyContentTip() {
		Toast.makeText(ComplainActivity.this, R.string.complain_tip5, Toast.LENGTH_LONG).show();
	}

    private void showFailTip() {
        Toast.makeText(ComplainActivity.this, R.string.complain_tip4, Toast.LENGTH_LONG).show();
    }

	private void bindOptions() {
		option0Button.setText(AdController.getInstance().userName);
		// The ids are reset to 0 through 4 so that onCheckedChanged can use the checked id
		// directly as an index into appTypes; option 0 also shows the same userName text as
		// appTypes[0].
		option0Button.setId(0);
		option1Button.setId(1);
		option2Button.setId(2);
		option3Button.setId(3);
		option4Button.setId(4);
		radioGroup.setOnCheckedChangeListener(checkedListener);
	}

	private void findViews() {
		// Every view is looked up inside contentView, so it must be inflated before initViews
		// runs, as it is in onCreate.
		radioGroup = (RadioGroup) contentView.findViewById(R.id.frg);
		option0Button = (RadioButton) radioGroup.findViewById(R.id.rb0);
		option1Button = (RadioButton) radioGroup.findViewById(R.id.rb1);
		option2Button = (RadioButton) radioGroup.findViewById(R.id.rb2);
		option3Button = (RadioButton) radioGroup.findViewById(R.id.rb3);
		option4Button = (RadioButton) radioGroup.findViewById(R.id.rb4);
		submitButton = (Button) contentView.findViewById(R.id.btn_commit);
		contentEdit = (EditText) contentView.findViewById(R.id.et_app);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.pb_committing);
		tipText = (TextView) contentView.findViewById(R.id.tv_complain_tip3);
	}

	private void initViews() {
		findViews();
		bindOptions();
		submitButton.setOnClickListener(submitListener);
	}

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			thirdId = appTypes[checkedId];
		}
	};

	private void initActionBar() {
		TitleBarView titleBarView = new TitleBarView(this);
		titleBarView.setVersion("3");
		titleBarView.setIbtnbackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setTitle(getResources().getString(R.string.no_points_given));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView);
	}

	protected void submitComplaint() {		
		// thirdId stays null until an option is picked.
		if (thirdId == null) {
			showFailTip();
		} else {		
			String content = null;
			Editable editable = contentEdit.getEditableText();
			if (editable != null)
				content = editable.toString();
			// An empty or missing description shows its own tip and sends nothing.
			if (content == null || "".equals(content)) {
				showEmptyContentTip();
			} else {
				// The form post carries a fixed appType of android, the application id, the device
				// udid, the text and the chosen option.
				RequestParams params = new RequestParams();
				params.put("appType", "android");
				params.put("appId", PrivetixApplication.appId);
				params.put("udid", AppVersionUtils.getUdid(ComplainActivity.this));
				params.put("content", content);
				params.put("third", thirdId);
				
				submitting = true;
				progressBar.setVisibility(View.VISIBLE);
				HttpClient2.post(complainUrl, params, responseCallback);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		contentView = View.inflate(this, R.layout.activity_complain, null);
		initViews();
		addToRoot(contentView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.log("ComplainActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.log("ComplainActivity", "onResume");
	} 
}

/*
 * Compound view showing one redeemed card: its name, number, password, exchange date and a
 * tappable link. Each constructor inflates the layout into this view, binds the child views and
 * applies a header colour chosen by the application's appId. The text setters then fill the
 * fields; each ignores null, so that field keeps whatever it showed before. setUrl underlines the
 * link text and attaches a DianJuanUrlClickListener built with that URL.
 */
package com.privetix.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.DateUtils;

public class DianJuanView extends LinearLayout {
	final String tag = "DianJuanView";
	Context context;
	
	/**
	 * Set by setCanClick from a string flag: only "1" makes it true, and any other value,
	 * including null, makes it false.
	 */
	boolean canClick = true;
	
	RelativeLayout titleLayout;
	TextView nameView;
	TextView numView;
	TextView pwdView;
	TextView timeView;
	TextView urlTipView;
	TextView urlView;
	View closeButton;
	String url;
	
	public DianJuanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init (context);
	}

	public DianJuanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init (context);
	}

	public DianJuanView(Context context) {
		super(context);
		init (context);
	}
	
	private void init (Context context) {
		this.context =context;
		// Inflating with attachToRoot true makes this view the parent, so the findViewById calls
		// in bindViews work only after this line.
		LayoutInflater.from(this.context).inflate(R.layout.dian_juan_view, this, true);
		bindViews ();
		applyTheme();
	}

	private void bindViews() {
		nameView = (TextView)findViewById(R.id.tv_dianjuan_name);
		numView = (TextView)findViewById(R.id.tv_number);
		pwdView = (TextView)findViewById(R.id.tv_pwd);
		timeView = (TextView)findViewById(R.id.tv_dianjuan_exchange_time1);
		urlTipView = (TextView)findViewById(R.id.btn_gotojcard_tip);
		urlView = (TextView)findViewById(R.id.btn_gotojcard);
		titleLayout = (RelativeLayout)findViewById(R.id.rl_dianjuan_title);
		closeButton = findViewById(R.id.btn_close);
	}

	/**
	 * Only the five listed app ids change the name and title backgrounds; any other id keeps the
	 * backgrounds from the layout.
	 */
	public void applyTheme() {
		if ("1".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFF9F290A);
			titleLayout.setBackgroundColor(0xFF9F290A);
		} else if ("4".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFFC39E18);
			titleLayout.setBackgroundColor(0xFFC39E18);
		} else if ("5".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFF033681);
			titleLayout.setBackgroundColor(0xFF033681);
		} else if ("16".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFFC39E18);
			titleLayout.setBackgroundColor(0xFFC39E18);
		} else if ("24".equals(PrivetixApplication.appId)) {
			nameView.setBackgroundColor(0xFF29B6F6);
			titleLayout.setBackgroundColor(0xFF29B6F6);
		}
	}

	/** Shows the close button (hidden on the history cards), which calls l. */
	public void setCloseListener(OnClickListener l) {
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(l);
	}

	public void setCanClick(String canClick) {
		this.canClick = "1".equals(canClick);
	}
	
	public void setName(String name) {
		if (name != null) {
			nameView.setText(name);
		}
	}

	public void setNum(String num) {
		if (num != null) {
			numView.setText(num);
		}
	}

	public void setPwd(String pwd) {
		if (pwd != null) {
			pwdView.setText(pwd);
		}
	}

	public void setTime(String time) {
		Log.i (tag, "time == " + time);
		if (time != null) {
			try {
				// The string must parse as a long; a value such as "abc" throws
				// NumberFormatException, which is caught and printed, and the previously shown
				// date stays.
				timeView.setText(DateUtils.format(Long.valueOf(time), "yyyy.MM.dd"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setUrlTip(String urlTip) {
		Log.i (tag, "urlTip == " + urlTip);
		if (urlTip != null) {
			urlTipView.setText(urlTip);
		}
	}

	public void setUrl(final String url) {
		Log.i (tag, "url == " + url);
		if (url != null) {
			this.url = url;
			urlView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); 
			urlView.setText(url);
			// Each call sets a new listener that replaces the previous one, so a tap uses the most
			// recent URL.
			urlView.setOnClickListener(new DianJuanUrlClickListener(this, url));
		}
	}

}

package com.privetix.android.adapter;

import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privetix.android.R;
import com.privetix.android.activity.LieyouActivity;
import com.privetix.android.activity.LoginActivity;
import com.privetix.android.activity.WebTests;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.data.ItemList;
import com.privetix.android.entity.StarInfo;
import com.privetix.android.entity.UserExtraInfo;
import com.privetix.android.entity.UserInfo;
import com.privetix.android.net.HttpClient2;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Following a star from the star tab. */
@RunWith(RobolectricTestRunner.class)
public class StarFollowTest {

	static Dialog followDialog(final Dialog before) {
		waitFor("the follow dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d != before && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void loggedOutLogsInElseFollowsThenOffersTheIdolPage() throws Exception {
		StubServer.reset();
		HttpClient2.clearCookies();
		PrivetixApplication.setLoggedIn(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ItemList stars = new ItemList();
		stars.add(new StarInfo(new JSONObject("{\"bid\":\"601\",\"name\":\"小七\",\"url\":\"http://m.privetix.com/star/601\"}")));
		StarGridAdapter adapter = new StarGridAdapter(activity, stars, null);
		View follow = adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.ibtn_add_idol);

		follow.performClick();
		WebTests.started(activity, LoginActivity.class);

		HttpClient2.get("http://m.videosite.example/login.php?action=login&user=tester@example.com&password=e10adc3949ba59abbe56e057f20f883e",
				null, new AsyncHttpResponseHandler());
		waitFor("the login cookie", new Callable<Boolean>() {
			public Boolean call() {
				return HttpClient2.getAtoken().length() > 0;
			}
		});
		PrivetixApplication.setLoggedIn(true);
		PrivetixApplication.userInfo = new UserInfo(new JSONObject("{\"bid\":\"10001\"}"));
		PrivetixApplication.userExtraInfo = new UserExtraInfo(new JSONObject("{}"));

		follow.performClick();
		Dialog followed = followDialog(null);
		assertEquals("关注成功！", text(followed));
		followed.findViewById(R.id.btn_confirm).performClick();
		assertTrue(WebTests.started(activity, LieyouActivity.class).getStringExtra("baseUrl").contains("bid=601&"));

		follow.performClick();
		Dialog again = followDialog(followed);
		assertEquals("你已经是小七的粉丝了。", text(again));
		again.findViewById(R.id.btn_cancel).performClick();
		assertTrue(!again.isShowing());
	}
}

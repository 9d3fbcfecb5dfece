/*
 * Tests the complaint form against the stub server. The wall name set on AdController becomes the
 * radio option found by view id 0; a picked option with text is sent and closes the screen, while
 * an empty text or a refused complaint shows a tip toast and leaves the screen open.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.toast;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.RadioButton;

import com.privetix.android.R;
import com.privetix.android.ads.AdController;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {

	@Before
	public void setUp() {
		StubServer.reset();
	}

	ComplainActivity open(String wallName) {
		// the points wall's name, as the points config gives it
		AdController.getInstance().userName = wallName;
		return Robolectric.buildActivity(ComplainActivity.class).setup().get();
	}

	@Test
	public void submitsTheComplaintForThePickedWall() {
		ComplainActivity a = open("万普积分墙");
		// The option is looked up by view id 0, the id the screen gives the wall's radio button.
		RadioButton option = (RadioButton) a.contentView.findViewById(0);
		assertEquals("万普积分墙", option.getText().toString());
		option.performClick();
		((EditText) a.findViewById(R.id.et_app)).setText("完成了下载任务，积分没有到账");
		a.findViewById(R.id.btn_commit).performClick();
		// The screen finishes once the server accepts the complaint; the toast is read after that.
		waitFor("the complaint to be accepted", LoginActivityTest.finishing(a));
		assertEquals(a.getString(R.string.complain_tip2), ShadowToast.getTextOfLatestToast());
		// The stub keeps each accepted complaint; one entry with the wall name as third and the
		// typed text as content shows what was sent.
		List<Object> kept = Data.list("account_complaints");
		assertEquals(1, kept.size());
		assertEquals("万普积分墙", ((Map) kept.get(0)).get("third"));
		assertEquals("完成了下载任务，积分没有到账", ((Map) kept.get(0)).get("content"));
	}

	@Test
	public void emptyTextOrRefusedComplaintShowsTheTip() {
		ComplainActivity a = open(" ");
		a.contentView.findViewById(0).performClick();
		// With the text box still empty, the tip toast is already the latest when the click
		// returns.
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals(a.getString(R.string.complain_tip5), ShadowToast.getTextOfLatestToast());
		// no wall name: the server refuses it
		((EditText) a.findViewById(R.id.et_app)).setText("积分没有到账");
		a.findViewById(R.id.btn_commit).performClick();
		waitFor("the failure tip", toast(a.getString(R.string.complain_tip4)));
		// A refused complaint leaves the screen open.
		assertFalse(a.isFinishing());
	}
}

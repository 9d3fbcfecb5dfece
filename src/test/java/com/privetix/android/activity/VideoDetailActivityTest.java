/*
 * Robolectric tests for VideoDetailActivity against the stub server: playback through the app-wide
 * PrivetixMediaPlayer, the related and comment tabs and their paging, posting and replying after a
 * forced login, following the author, the author links, and the trip to full screen and back.
 * setUp resets the server, cookies and login state, and registers 60-second media for videos 2001
 * to 2006 so the shadow player can prepare any of them. open() runs the activity through setup()
 * and idles the main looper, and surfaceReady() then supplies the texture surface that playback
 * waits for. The other detail-screen tests reuse logInFor and stored.
 */
package com.privetix.android.activity;

import static com.privetix.android.TestSupport.later;
import static com.privetix.android.TestSupport.row;
import static com.privetix.android.TestSupport.rows;
import static com.privetix.android.TestSupport.scrollToEnd;
import static com.privetix.android.TestSupport.toast;
import static com.privetix.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.PrivetixMediaPlayer;
import com.privetix.android.entity.CommentInfo;
import com.privetix.android.entity.VideoInfo;
import com.privetix.android.net.HttpClient2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Data;
import stubserver.StubServer;

/** VideoDetailActivity (VD1) against the stand-in server: play, related, comments, post, follow, author, full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * open() sets these fields. player is the application's shared player, which the full-screen
     * activity also uses.
     */
    ActivityController<VideoDetailActivity> controller;
    VideoDetailActivity activity;
    PrivetixMediaPlayer player;

    @Before
    public void setUp() {
        StubServer.reset();
        HttpClient2.clearCookies();
        PrivetixApplication.setLoggedIn(false);
        PrivetixApplication.userInfo = null;
        PrivetixApplication.userExtraInfo = null;
        // Ids 2001 through 2006 inclusive give six playable URLs, which also covers the related
        // video 2002 that one test switches to.
        for (int id = 2001; id <= 2006; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(String.valueOf(id))), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    static String url(String id) {
        return "http://m.videosite.example/video/" + id + ".mp4";
    }

    void open(String id) {
        VideoInfo v;
        try {
            // JSONObject.put is declared to throw JSONException, so the exception is rethrown as
            // an AssertionError to fail the test without a throws clause.
            v = new VideoInfo(new JSONObject().put("id", id).put("bid", "501").put("gameId", "1063").put("title", "视频" + id)
                    .put("url", url(id)).put("authorName", "阿飞").put("authorAvatarUrl", "http://m.videosite.example/img/avatar_501.png"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(PrivetixApplication.getInstance(), VideoDetailActivity.class).putExtra("VideoInfo", v);
        controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        activity = controller.get();
        player = PrivetixApplication.getInstance().mediaPlayer;
        // Idling runs the work that setup() posted before any test inspects the screen.
        idle();
    }

    /** The TextureView's surface appears (the system does this once the view is drawn). */
    static void surfaceReady(VideoDetailActivity activity) {
        TextureView view = (TextureView) activity.findViewById(R.id.video_playerview_textureview);
        // Calling the listener directly stands in for the system callback, with texture name 0 and
        // a 640×360 size. The wait then ends once the shared player reports playing.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        waitFor("playing", new Callable<Boolean>() {
            public Boolean call() {
                return PrivetixApplication.getInstance().mediaPlayer.isPlaying();
            }
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a waitFor condition that is true once the stub store's list under the key has exactly
     * the given size, which is how tests detect that a server write has landed.
     */
    static Callable<Boolean> stored(final String key, final int size) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Data.list(key).size() == size;
            }
        };
    }

    /** Logs in through the login screen and hands its answer to the detail screen's request. */
    static void logInFor(Activity activity, int requestCode) {
        // The detail screen must have started LoginActivity for a result with the expected request
        // code.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(requestCode, asked.requestCode);
        // The login screen is built from that same intent, so its result pairs with the pending
        // request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("tester@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", LoginActivityTest.finishing(login));
        // The login result is delivered back to the detail screen, which is expected to carry on
        // with the action that needed the login.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @Test
    public void opensPlaysAndReports() {
        open("2001");
        assertEquals("视频2001", ((TextView) activity.titleBar.findViewById(R.id.title_bar_title)).getText().toString());
        surfaceReady(activity);
        assertEquals(DataSource.toDataSource(url("2001")), shadowOf(player).getDataSource());
        waitFor("the play stats", stored("video_play_stats", 1));
        // The stored id is compared as a Long, 2001L.
        assertEquals(2001L, ((Map) Data.list("video_play_stats").get(0)).get("id"));
        waitFor("the load time", stored("video_load_times", 1));

        // Two seconds of idle play hide the bottom controls. A tap on the player shows them, and
        // another two seconds hide them again.
        later(2000);
        assertFalse(activity.findViewById(R.id.rl_control_buttom).isShown());
        activity.findViewById(R.id.rl_player_view).performClick();
        assertTrue(activity.findViewById(R.id.rl_control_buttom).isShown());
        later(2000);
        assertFalse(activity.findViewById(R.id.rl_control_buttom).isShown());
    }

    @Test
    public void playPauseSeekBufferingEndAndError() {
        open("2001");
        surfaceReady(activity);
        activity.findViewById(R.id.iv_central_pause).performClick();
        assertFalse(player.isPlaying());
        assertTrue(activity.findViewById(R.id.iv_central_play).isShown());
        activity.findViewById(R.id.iv_central_play).performClick();
        assertTrue(player.isPlaying());

        SeekBar seek = (SeekBar) activity.findViewById(R.id.controler_seek);
        seek.setProgress(500);
        // The listener is called directly with fromUser true, the way a user drag reports it.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        idle();
        // the player goes on playing from where the seek put it
        int position = player.getCurrentPosition();
        // Half of the 1000-step bar puts the 60000 ms clip at about 30000 ms. The upper bound of
        // 31000 leaves room for playback after the seek.
        assertTrue("position " + position, position >= 30000 && position < 31000);

        // 701 and 702 are MediaPlayer's buffering start and end info codes. The loading spinner
        // must follow them.
        shadowOf(player).invokeInfoListener(701, 0);
        assertTrue(activity.findViewById(R.id.pb_loading).isShown());
        shadowOf(player).invokeInfoListener(702, 0);
        assertFalse(activity.findViewById(R.id.pb_loading).isShown());

        // On completion the position is expected back at 0, with the play icon showing.
        shadowOf(player).invokeCompletionListener();
        idle();
        assertEquals(0, player.getCurrentPosition());
        assertTrue(activity.findViewById(R.id.iv_central_play).isShown());

        String offline = activity.getString(R.string.network_unconnected);
        // Two errors in a row must produce a single offline toast, and the player must be prepared
        // again and play.
        shadowOf(player).invokeErrorListener(1, 0);
        shadowOf(player).invokeErrorListener(1, 0);
        waitFor("the error toast", toast(offline));
        waitFor("the video prepared again", new Callable<Boolean>() {
            public Boolean call() {
                return player.isPlaying();
            }
        });
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void relatedTabLoadsOnceAndSwitchesVideoInPlace() {
        open("2001");
        surfaceReady(activity);
        // The comment tab is the first one shown, with 12 rows.
        waitFor("the comments", rows(activity.listView, 12));
        activity.findViewById(R.id.rl_tab2).performClick();
        waitFor("the related videos", rows(activity.listView, 6));
        assertEquals("决斗场 职业对决精彩集锦", ((TextView) row(activity.listView, 2).findViewById(R.id.tv_video_title)).getText().toString());

        activity.findViewById(R.id.rl_tab3).performClick();
        activity.findViewById(R.id.rl_tab2).performClick();
        // Leaving the related tab and coming back keeps the same 6 rows, so the list is not loaded
        // a second time.
        assertEquals(6, activity.listView.getAdapter().getCount());

        // Tapping a related row switches to that video inside the same activity. The title,
        // related list, data source and comments all have to follow the new video.
        row(activity.listView, 2).performClick();
        assertEquals("决斗场 职业对决精彩集锦", ((TextView) activity.titleBar.findViewById(R.id.title_bar_title)).getText().toString());
        waitFor("the new video's related list", new Callable<Boolean>() {
            public Boolean call() {
                return activity.relatedItems.size() == 4 && "2001".equals(((VideoInfo) activity.relatedItems.get(0)).id);
            }
        });
        waitFor("the new video playing", new Callable<Boolean>() {
            public Boolean call() {
                return DataSource.toDataSource(url("2002")).equals(shadowOf(player).getDataSource()) && player.isPlaying();
            }
        });
        activity.findViewById(R.id.rl_tab3).performClick();
        waitFor("the new video's comments", rows(activity.listView, 5));
    }

    @Test
    public void commentsPageOnAndStopAtTheEnd() {
        open("2001");
        waitFor("the first page", rows(activity.listView, 12));
        scrollToEnd(activity.listView);
        waitFor("the second page", rows(activity.listView, 14));
        // The first entry of the appended page is checked through commentList.
        assertEquals("第1条评论：这个视频很有用", ((CommentInfo) activity.commentList.get(11)).content);
        scrollToEnd(activity.listView);
        // A third scroll to the end finds no more pages and shows the no-more-data toast.
        waitFor("no more data", toast(activity.getString(R.string.loading_no_more_data)));

        activity.listView.setSelection(5);
        idle();
        // The scroll listener is told the list has come to rest away from the top, which must show
        // the back-to-top button.
        shadowOf(activity.listView).getOnScrollListener().onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(activity.findViewById(R.id.ibtn_back_to_top).isShown());
        activity.findViewById(R.id.ibtn_back_to_top).performClick();
        idle();
        assertFalse(activity.findViewById(R.id.ibtn_back_to_top).isShown());
        assertEquals(0, activity.listView.getFirstVisiblePosition());
    }

    @Test
    public void networkErrorsShowTheRetryRowAndTheToast() {
        // Opened with no id, the screen's first comment load is expected to fail and leave a retry
        // row.
        open("");
        waitFor("the retry row", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.btn_retry) != null;
            }
        });
        // the network is back: the retry loads the comments
        activity.commentLoader.loadUrl("http://www.videoportal.example/api/app.php?action=getComment&type=2&cid=2001");
        activity.findViewById(R.id.btn_retry).performClick();
        waitFor("the first page", rows(activity.listView, 12));

        // the network goes away: the next page fails with a toast, and the list stays usable
        activity.commentLoader.loadUrl("http://offline.invalid/api/app.php?cid=2001");
        scrollToEnd(activity.listView);
        waitFor("the network toast", toast(activity.getString(R.string.netword_error)));
        // After the failed page the screen's loadState must be 4.
        assertEquals(4, activity.loadState);
    }

    @Test
    public void postsAfterLoginAndShowsAtTheTop() {
        open("2001");
        waitFor("the first page", rows(activity.listView, 12));
        EditText input = (EditText) activity.findViewById(R.id.et_comment);
        input.setText("这个视频真不错");
        activity.findViewById(R.id.btn_comment).performClick();
        // Request code 200 is the one used for posting. After login the typed comment must be
        // posted without another click.
        logInFor(activity, 200);
        waitFor("the success toast", toast(activity.getString(R.string.video_detail_activity_comment_success)));
        // The new comment goes first in commentList and shows in row 2 with the logged-in user's
        // name, and the input is cleared.
        assertEquals("这个视频真不错", ((CommentInfo) activity.commentList.get(0)).content);
        assertEquals("测试玩家", ((TextView) row(activity.listView, 2).findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void replyModeAndLengthRules() {
        // Logging in beforehand lets the length checks run without the login screen.
        PrivetixApplication.userInfo = new com.privetix.android.entity.UserInfo(new JSONObject());
        PrivetixApplication.setLoggedIn(true);
        open("2001");
        waitFor("the first page", rows(activity.listView, 12));
        EditText input = (EditText) activity.findViewById(R.id.et_comment);
        input.setText("短");
        activity.findViewById(R.id.btn_comment).performClick();
        assertEquals(activity.getString(R.string.video_detail_activity_comment_too_short), ShadowToast.getTextOfLatestToast());
        // new char[501] holds 501 NUL characters, and replace turns each into '长'. That length
        // must be too long, just as the one-character text above is too short.
        input.setText(new String(new char[501]).replace('\0', '长'));
        activity.findViewById(R.id.btn_comment).performClick();
        assertEquals(activity.getString(R.string.video_detail_activity_comment_too_long), ShadowToast.getTextOfLatestToast());

        // Tapping a comment's text enters reply mode, and the hint names that comment's author.
        CheckedTextView comment = (CheckedTextView) row(activity.listView, 3).findViewById(R.id.tv_comment_content);
        comment.performClick();
        assertEquals("回复剑魂小白:", input.getHint().toString());
        // a tap elsewhere on the list ends reply mode
        View.OnTouchListener touch = shadowOf(activity.listView).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP about one pixel apart make a tap on the list, which must clear the
        // reply hint and replyToId.
        touch.onTouch(activity.listView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        touch.onTouch(activity.listView, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 6, 6, 0));
        assertEquals(activity.getString(R.string.video_detail_activity_comment_hint), input.getHint().toString());
        assertEquals("", activity.replyToId);
    }

    @Test
    public void replyThenPlainCommentAfterLogin() {
        open("2001");
        waitFor("the first page", rows(activity.listView, 12));
        EditText input = (EditText) activity.findViewById(R.id.et_comment);
        ((CheckedTextView) row(activity.listView, 2).findViewById(R.id.tv_comment_content)).performClick();
        input.setText("同意楼上的看法");
        activity.findViewById(R.id.btn_comment).performClick();
        logInFor(activity, 200);
        waitFor("the reply toast", toast(activity.getString(R.string.video_detail_activity_reply_success)));
        input.setText("再来一条普通评论");
        activity.findViewById(R.id.btn_comment).performClick();
        waitFor("the second post", toast(activity.getString(R.string.video_detail_activity_comment_success)));
        List<Object> comments = Data.list("video_comments");
        // The store lists newest first: index 0 is the later plain comment with an empty replyID,
        // and index 1 is the earlier reply with replyID "1".
        assertEquals("1", ((Map) comments.get(1)).get("replyID"));
        assertEquals("", ((Map) comments.get(0)).get("replyID"));
    }

    @Test
    public void followsAfterLoginThenIsAlreadyAFan() {
        open("2001");
        View follow = activity.findViewById(R.id.btn_add_idol);
        follow.performClick();
        logInFor(activity, 205);
        waitFor("the followed dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.video_detail_activity_dialog_add_idol_success),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming the success dialog opens LieyouActivity on the idol page for the author's bid
        // 501.
        Intent idol = shadowOf(activity).getNextStartedActivity();
        assertEquals(LieyouActivity.class.getName(), idol.getComponent().getClassName());
        assertTrue(idol.getStringExtra("baseUrl").contains("action=idol&bid=501"));

        // The button is re-enabled once the follow request ends. A second follow must then report
        // that the user is already a fan of 阿飞.
        waitFor("the button back on", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.btn_add_idol).isEnabled();
            }
        });
        activity.findViewById(R.id.btn_add_idol).performClick();
        waitFor("the already-a-fan dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d.isShowing() && "你已经是阿飞的粉丝了。".equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString());
            }
        });

        // the server fails: the tip, and the button is there to try again
        Data.store.put("video_follows", "broken");
        activity.findViewById(R.id.btn_add_idol).performClick();
        // The button is disabled while the request runs and must come back on after the failure
        // tip.
        assertFalse(activity.findViewById(R.id.btn_add_idol).isEnabled());
        waitFor("the failure tip", toast(activity.getString(R.string.video_detail_activity_add_idol_fail)));
        assertTrue(activity.findViewById(R.id.btn_add_idol).isEnabled());
    }

    @Test
    public void authorOpensTheAuthorScreenOrTheCardPage() {
        open("2001");
        activity.findViewById(R.id.tv_author_name).performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), author.getComponent().getClassName());
        // The author screen gets the video id as "assetid", yet the page it loads is the card page
        // for bid 501.
        assertEquals("2001", author.getStringExtra("assetid"));
        AuthorActivity page = Robolectric.buildActivity(AuthorActivity.class, author).setup().get();
        assertEquals("http://m.videoportal.example/mobile/home_action-card_bid-501.html?from=android&privetixMobile=1",
                shadowOf(page.webView).getLastLoadedUrl());

        String appId = PrivetixApplication.appId;
        // With appId "1", the author picture is expected to open LieyouActivity on the card page
        // instead. The finally block restores the static field so that later tests see the
        // original value.
        PrivetixApplication.appId = "1";
        try {
            activity.findViewById(R.id.iv_author_pic).performClick();
            Intent card = shadowOf(activity).getNextStartedActivity();
            assertEquals(LieyouActivity.class.getName(), card.getComponent().getClassName());
            assertTrue(card.getStringExtra("baseUrl").contains("card_bid-501.html"));
        } finally {
            PrivetixApplication.appId = appId;
        }
    }

    @Test
    public void fullScreenAndBackResumesWhereItWasLeft() {
        open("2001");
        surfaceReady(activity);
        // Three seconds of play make the handed-over position at least 3000 ms. Status 3 is the
        // code expected while playing.
        later(3000);
        activity.findViewById(R.id.iv_video_full_screen).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenVideoPlayActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(url("2001"), full.getStringExtra("flv"));
        assertEquals(3, full.getIntExtra("mediaPlayerPreStatus", 0));
        int position = full.getIntExtra("currentPosition", -1);
        assertTrue(position >= 3000);

        // the detail screen pauses, the full screen player goes on with the shared player, then its back icon returns
        controller.pause();
        assertFalse(player.isPlaying());
        FullScreenVideoPlayActivity screen = Robolectric.buildActivity(FullScreenVideoPlayActivity.class, full).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.video_surfaceview_full_screen)).getFakeSurfaceHolder();
        // The fake holder's callbacks are called as the system would call them once the
        // full-screen surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        later(2000);
        assertTrue(player.isPlaying());
        int left = player.getCurrentPosition();
        // Two more seconds of play must advance the player by at least 1000 ms from the
        // handed-over position.
        assertTrue(left >= position + 1000);
        screen.findViewById(R.id.iv_back_full_screen).performClick();
        idle();
        // After back and resume, play continues from at least where full screen left it, with the
        // pause icon showing.
        controller.resume();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= left);
        assertTrue(activity.findViewById(R.id.iv_central_pause).isShown());
    }
}

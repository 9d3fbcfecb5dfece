/*
 * Hosts a page whose address comes from the launching intent's baseUrl extra, under a title bar
 * taken from the title extra, and exposes a native object named android to the page's JavaScript.
 * Static helpers and package-visible methods let other classes in the package load a card by id,
 * open another card page or a game channel, and switch between the loading, page and error
 * layouts. onCreate reads the title before building the title bar, and sets up views before the
 * title bar and WebView, because both of those read the webView field. Back presses first close a
 * full-screen custom view, then walk history, then finish.
 */
package com.privetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.base.BaseActivity;
import com.privetix.android.config.AppLog;
import com.privetix.android.net.HttpClient2;
import com.privetix.android.view.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class LieyouActivity extends BaseActivity implements View.OnClickListener
{

  private void setLoading(boolean state)
  {
  }

  /**
   * A static entry that forwards to the private loadCardById for helpers holding a reference to
   * the activity.
   */
  static void loadCard(LieyouActivity activity, String cardId)
  {
    activity.loadCardById(cardId);
  }

  /**
   * A static entry to the private switchLoadingState, with the same effect on the three layouts.
   */
  static void switchLoading(LieyouActivity activity, boolean loading)
  {
    activity.switchLoadingState(loading);
  }

  static void updateLoading(LieyouActivity activity, boolean loading)
  {
    activity.setLoading(loading);
  }

  /**
   * Must run after initViews, because the back listener captures the webView reference at this
   * moment. When no title extra was given, a fixed default title is shown.
   */
  private void setupTitleBar()
  {
    titleBar = new TitleBarView(this);
    titleBar.setIbtnbackClickListener(new WebBackClickListener(this, webView));

    if (title == null)
    {
      titleBar.setTitle("我的偶像");
    }
    else
    {
      titleBar.setTitle(title);
    }

    ActionBar actionBar = getSupportActionBar();

    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(titleBar);

  }

  /**
   * Leaves exactly one of the loading and page layouts visible and always hides the error layout.
   */
  private void switchLoadingState(boolean state)
  {

    if (state)
    {
      loadingLayout.setVisibility(View.VISIBLE);
      webView.setVisibility(View.GONE);
      errorLayout.setVisibility(View.GONE);
    }
    else
    {
      loadingLayout.setVisibility(View.GONE);
      webView.setVisibility(View.VISIBLE);
      errorLayout.setVisibility(View.GONE);
    }

  }

  @SuppressWarnings("deprecation")
  private void initWebView()
  {

    Bundle extras = getIntent().getExtras();
    // The page gets the native bridge below, so it is loaded over TLS only.
    this.baseUrl = extras.getString("baseUrl").replaceFirst("^http://", "https://");

    AppLog.log("LieyouActivity", "baseUrl:" + this.baseUrl);
    
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setBackgroundColor(Color.argb(1, 0, 0, 0)); // 设置背景为透明
    // Registered before loadUrl so the first page already sees it, under the global name android.
    webView.addJavascriptInterface(new WebViewJSObject(this, this), "android");

    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setDomStorageEnabled(true); // 开启DOM
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setPluginState(WebSettings.PluginState.ON);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

    this.webView.setOnTouchListener(new WebViewTouchListener(this));

    // Kept in a field because onKeyDown calls onHideCustomView on it to leave a full-screen view.
    this.chromeClient = new ChromeClient(this);
    this.webView.setWebChromeClient(chromeClient);
    this.webView.setWebViewClient(new WebViewSubClient(this));
    this.webView.loadUrl(this.baseUrl);

  }

  /**
   * Runs the page's own videoPause function through a javascript: URL. onStop calls it when the
   * activity leaves the screen.
   */
  private void pauseVideo()
  {
    this.webView.loadUrl("javascript:videoPause()");
  }

  /**
   * The card id is appended to the request path as given, with no encoding. CardQueryHandler
   * receives the response along with this activity.
   */
  private void loadCardById(String cardId)
  {
    String url = "http://www.videosite.example/api/videoApp_action-getCardById_key-YOUR_API_KEY_cid-"
            + cardId + ".html";
    AppLog.log("LieyouActivity", "cid:" + cardId);
    this.setLoading(true);
    HttpClient2.get(url, null, new CardQueryHandler(this));
  }

  /**
   * Both bid and nick must be present, because getString throws when a key is missing. That
   * exception is caught and printed, so no page opens. The bid goes into a card page address with
   * from=android and appMobile=1, which a new instance of this activity then loads after its
   * http-to-https step.
   */
  final void openCardPage(Context context, String cardInfo)
  {
    try
    {
      JSONObject cardJson = new JSONObject(cardInfo);
      String bid = cardJson.getString("bid");
      cardJson.getString("nick");

      String url = "http://m.videosite.example/mobile/home_action-card_bid-" + bid
              + ".html?from=android&appMobile=1";

      Intent intent = new Intent(context, LieyouActivity.class);
      intent.putExtra("baseUrl", url);
      startActivity(intent);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * optString returns an empty string for a missing key, so absent fields still open the channel.
   * Only text that does not parse as JSON ends in the catch block.
   */
  protected void openGameChannel(Context context, String gameInfo)
  {

    try
    {
      JSONObject gameJson = new JSONObject(gameInfo);
      String gameId = gameJson.optString("gid");
      String gameName = gameJson.optString("gname");

      Intent intent = new Intent(context, ChannelActivity.class);
      intent.putExtra("gameId", gameId);
      intent.putExtra("title", gameName);
      startActivity(intent);

    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Leaves only the error layout visible. Its retry button reloads baseUrl.
   */
  final void showErrorView()
  {
    loadingLayout.setVisibility(View.GONE);
    webView.setVisibility(View.GONE);
    errorLayout.setVisibility(View.VISIBLE);
  }

  private void initViews()
  {
    webView = (WebView) findViewById(R.id.wv_lieyou);
    containerLayout = (RelativeLayout) findViewById(R.id.rl_lieyou_container);
    loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
    errorLayout = (RelativeLayout) findViewById(R.id.network_load_error);
    noticeBoard = (RelativeLayout) findViewById(R.id.rl_notice_board);
    noticeText = (TextView) findViewById(R.id.tv_notice_board);

    noticeCloseButton = (ImageButton) findViewById(R.id.ibtn_notice_board_cancle);

    // Looked up inside the error layout, so this is the retry button that showErrorView reveals.
    retryButton = (Button) errorLayout.findViewById(R.id.btn_retry);
    noticeCloseButton.setOnClickListener(this);
    retryButton.setOnClickListener(this);
  }

  private void createExitPopup()
  {
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.btn_retry:
        // Shows the loading view again until the page finishes.
        loadingDone = false;
        // Loads the stored address, which is already upgraded to https, instead of calling reload
        // on whatever page is current.
        webView.loadUrl(baseUrl);
        break;
      case R.id.ibtn_notice_board_cancle:
        noticeBoard.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lieyou);
    // Read before setupTitleBar, which falls back to a default title when this is null.
    title = getIntent().getStringExtra("title");
    Log.e("LieyouActivity", "title == " + title);
    initViews();
    setupTitleBar();
    initWebView();
    createExitPopup();

    // Runs after initWebView has already started loading baseUrl, so a saved history replaces that
    // first load.
    if (savedInstanceState != null)
    {
      webView.restoreState(savedInstanceState);
    }
  }

  @Override
  protected void onDestroy()
  {
    // Cancels pending HttpClient2 requests registered for this activity before the superclass
    // teardown.
    HttpClient2.cancelRequests(this, true);
    super.onDestroy();

    AppLog.log("LieyouActivity", "onDestroy");
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    AppLog.log("LieyouActivity", "onStop");
    // Pauses playback in the page whenever the activity stops.
    pauseVideo();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Order matters: an open full-screen view is closed first, then history is walked, and only
    // then does the activity finish. Every back press returns true; other keys go to the
    // superclass.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && customView != null)
    {
      chromeClient.onHideCustomView();
    }
    else if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
    {
        // When the application id equals "24", a back press with history left finishes the
        // activity instead of going back one page.
        if ("24".equals(PrivetixApplication.appId)) {
            finish();
        } else {
            webView.goBack();
        }
    }
    else if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
    }
    else
    {
      return super.onKeyDown(keyCode, event);
    }

    return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    AppLog.log("LieyouActivity", "onPause");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    AppLog.log("LieyouActivity", "onResume");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    webView.saveState(outState);
  }

  /**
   * Package-visible so helper classes created with this activity can reach the WebView.
   */
  WebView webView;
  RelativeLayout containerLayout;
  private RelativeLayout loadingLayout, errorLayout;
  private String baseUrl;
  /**
   * Cleared by the retry button before the page loads again.
   */
  boolean loadingDone;
  ChromeClient chromeClient;

  RelativeLayout noticeBoard;
  private TextView noticeText;
  private ImageButton noticeCloseButton;

  private Button retryButton;
  /**
   * onKeyDown treats a non-null customView as a full-screen view that a back press must hide.
   */
  WebChromeClient.CustomViewCallback customViewCallback = null;
  View customView = null;
  TitleBarView titleBar = null;
  String title = null;
}

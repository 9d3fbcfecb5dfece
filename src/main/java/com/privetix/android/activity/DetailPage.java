package com.privetix.android.activity;

import android.content.Intent;

/**
 * A detail web screen as its page client (DetailWebViewClient) sees it: InfomationDetailActivity
 * and its stripped copy StarDetailActivity. setResult and finish are the Activity's own.
 */
interface DetailPage {
	void setLoadingState(boolean loading);

	void showErrorView();

	/** Keeps the site's cookies after a QQ login. */
	void createExitPopup();

	void setResult(int resultCode, Intent data);

	void finish();
}

/*
 * When the exit button is tapped, it hides that button and shows the activity's exit dialog.
 * Nothing here makes the button visible again.
 */
package com.privetix.android.activity;

import android.view.View;

class ExitButtonClickListener implements View.OnClickListener {
	final MainActivity_RadioTab activity;
	
	ExitButtonClickListener(MainActivity_RadioTab activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
    	activity.exitButton.setVisibility(View.GONE);
    	activity.exitDialog.show();
    }

}

/*
 * Receives the result of the radio tab's network request: on success it hands a non-empty body to
 * the fragment, and on failure it picks an error display by the current load mode. Both paths end
 * the pull-to-refresh animation and set loadMode to 4, the value written once any request has
 * answered.
 */
package com.privetix.android.base;

import android.widget.Toast;

import com.privetix.android.R;
import com.privetix.android.config.AppLog;
import com.privetix.android.net.HttpResultCallback;

import org.apache.http.Header;

class RadioLoadCallback implements HttpResultCallback {
    
    final RadioTabFragment fragment;

    RadioLoadCallback(RadioTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        AppLog.log("NewBaseFragment_RadioTab", content);
        // 只有当fragment当前所属的Activity存在时，才进行下一步操作
        if (fragment.isAdded()) {
            // Null or empty bodies are dropped, which leaves the list as it was.
            if (content != null && !"".equals(content)) {
                fragment.handleResponse(content);
            }
        }
        // Runs whether or not the fragment is still added, so the pull animation is closed in
        // every case.
        fragment.refreshView.onRefreshComplete();
        fragment.loadMode = 4;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        AppLog.log("NewBaseFragment_RadioTab", "onFailure:" + error.getMessage());
        if (fragment.isAdded()) {
            // Mode 3 shows the full error view; mode 1, set by a pull-down refresh, also gets the
            // network-error toast; any other mode only ends the loading state.
            if (fragment.loadMode == 3) {
                fragment.showErrorView();
            } else {
                if (fragment.loadMode == 1)
                    Toast.makeText(fragment.getActivity(),
                            fragment.getResources().getString(R.string.netword_error),
                            Toast.LENGTH_SHORT).show();
                fragment.showLoadingState(false);
            }
        }
        fragment.refreshView.onRefreshComplete();
        fragment.loadMode = 4;
    }
}

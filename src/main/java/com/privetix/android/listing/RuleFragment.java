/*
 * Shows the points rule text from PrivetixApplication.pointsRule, with the text color chosen by
 * PrivetixApplication.appId.
 */
package com.privetix.android.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.privetix.android.R;
import com.privetix.android.base.PrivetixApplication;
import com.privetix.android.config.AppLog;

public class RuleFragment extends SherlockFragment {

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.log("RuleFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_rule, container, false);
        TextView rule = (TextView) rootView.findViewById(R.id.tv_rule);
        // Opaque ARGB colors by appId: "1" and "5" get 0xff6e6e6e, "4" and "16" get 0xff947509,
        // and "24" gets 0xff333333; any other id keeps the layout's color. The comparisons start
        // from the literal, so a null appId falls through instead of throwing.
        if ("1".equals(PrivetixApplication.appId)) {
            rule.setTextColor(0xff6e6e6e);
        } else if ("4".equals(PrivetixApplication.appId)) {
            rule.setTextColor(0xff947509);
        } else if ("5".equals(PrivetixApplication.appId)) {
            rule.setTextColor(0xff6e6e6e);
        } else if ("16".equals(PrivetixApplication.appId)) {
            rule.setTextColor(0xff947509);
        } else if ("24".equals(PrivetixApplication.appId)) {
            rule.setTextColor(0xff333333);
        }
        // The config's rule text, which ConfigResponseHandler / WallDataService store in pointsRule.
        rule.setText(PrivetixApplication.pointsRule);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.log("RuleFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("RuleFragment", "onResume");
    }
}

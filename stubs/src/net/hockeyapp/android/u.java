// Stand-in for the update checker's listener: called on the main thread when the update host
// lists a newer version than the installed one.
package net.hockeyapp.android;

import android.app.Activity;

import org.json.JSONArray;

public interface u {
    void a(Activity activity, JSONArray versions);
}

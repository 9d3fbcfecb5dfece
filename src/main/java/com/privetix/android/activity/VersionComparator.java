package com.privetix.android.activity;

import java.util.Comparator;

import org.json.JSONObject;

/** Orders the update host's versions newest first (by version code). */
class VersionComparator implements Comparator {
	final UpdateActivityHor activity;

	VersionComparator(UpdateActivityHor activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// A missing "version" reads as 0, so that entry sorts after any positive code.
		int left = ((JSONObject) lhs).optInt("version");
		int right = ((JSONObject) rhs).optInt("version");
		// Descending order: comparing 12 with 15 gives 3, which puts 15 first.
		return right - left;
	}
}

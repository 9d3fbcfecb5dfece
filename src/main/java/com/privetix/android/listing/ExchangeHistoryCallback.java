/*
 * Handles the HTTP reply for a page of exchange-history items and uses it to update the owning
 * fragment. The reply is parsed as JSON, and its "myItems" array goes to the fragment's
 * parseHistory. The fragment's loadState then decides whether the results replace dataList or are
 * added to it. Every reply that gets parsed, and every failure, ends with the refresh layout
 * marked complete and loadState set to 4.
 */
package com.privetix.android.listing;

import android.util.Log;
import android.widget.Toast;

import com.privetix.android.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeHistoryCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
	final ExchangeHistoryFragment fragment;
	
	
	ExchangeHistoryCallback(ExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		Log.e("ExchangeHistoryFragment", "content == " + response);
		if(response != null){
			
			try {
				JSONObject json = new JSONObject(response);
				JSONArray myItemsJSONArray = null;
				// A missing key and a JSON null both leave the array null. That sends control to
				// the last branch below rather than to the empty-list tip, which is only for an
				// empty array.
				if(!json.isNull("myItems")){
					myItemsJSONArray = json.getJSONArray("myItems");
				}
				Log.e("ExchangeHistoryFragment", "myItemsJSONArray == " + myItemsJSONArray);
				if(myItemsJSONArray != null && myItemsJSONArray.length() > 0){
					ArrayList historyList = fragment.parseHistory(myItemsJSONArray);
					if (historyList != null && historyList.size() > 0) {
						// loadState 1 and 3 clear dataList first, so the reply replaces the list.
						// Any other state, such as 0, appends the new items after the ones already
						// shown.
						if(fragment.loadState == 1) {
							fragment.dataList.clear();
							Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.refresh_success), Toast.LENGTH_SHORT).show();
						} else if(fragment.loadState == 3) {
							fragment.dataList.clear();
						}
						fragment.dataList.addAll(historyList);
					}
					
					fragment.setupAdapter();
	
					
				}else if(myItemsJSONArray != null && myItemsJSONArray.length() == 0){
					fragment.showEmptyTip();
				}else{
					if(fragment.loadState == 3){
						fragment.showErrorState();
					}else if(fragment.loadState == 1){
						Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.refresh_fail), Toast.LENGTH_SHORT).show();
					}else if(fragment.loadState == 0){
						// In load-more state 0, a reply without a myItems array steps page back by
						// one.
						fragment.page--;
						Toast.makeText(fragment.getActivity(), fragment.getString(R.string.loading_no_more_data), Toast.LENGTH_SHORT).show();
					}
				}
				
				
				// The finally block still runs after this return, so every parsed reply also
				// completes the refresh and resets loadState to 4.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				fragment.showErrorState();
			}finally{
				fragment.refreshLayout.onRefreshComplete();
				fragment.loadState = 4;
			}
			
		}
	}
	@Override
	public void onFailure(Throwable error, String response) {
		super.onFailure(error, response);
		error.printStackTrace();
		
		fragment.showErrorState();
		fragment.refreshLayout.onRefreshComplete();
		fragment.loadState = 4;
	}
	
};

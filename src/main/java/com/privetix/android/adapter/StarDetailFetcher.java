/*
 * Background task that downloads the adapter's card URL into its response field, then sends
 * message 100 to its handler after 100 ms.
 */
package com.privetix.android.adapter;

class StarDetailFetcher implements Runnable {

    final StarWebViewAdapter adapter;

    StarDetailFetcher(StarWebViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.responseText = adapter.fetchHtml(adapter.cardUrl);
        adapter.handler.sendEmptyMessageDelayed(100, 100);
    }
}

/*
 * Worker-thread body for fetchCard: stores the fetched response in responseBody, then posts a
 * message 100 ms later so the handler parses it on its own thread.
 */
package com.privetix.android.adapter;

class VideoInfoFetcher implements Runnable {
    final StarDetailWebViewAdapter adapter;

    VideoInfoFetcher(StarDetailWebViewAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.responseBody = adapter.fetchUrl(adapter.videoInfoUrl);
        adapter.handler.sendEmptyMessageDelayed(100, 100);
    }
}

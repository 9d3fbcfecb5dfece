package com.privetix.android.adapter;

class VideoInfoFetcher implements Runnable {
    final StarDetailWebViewAdapter adapter;

    VideoInfoFetcher(StarDetailWebViewAdapter starDetailWebViewAdapter) {
        super();
        this.adapter = starDetailWebViewAdapter;
    }

    @Override
    public void run() {
        adapter.responseBody = adapter.fetchUrl(adapter.videoInfoUrl);
        adapter.handler.sendEmptyMessageDelayed(100, 100);
    }
}

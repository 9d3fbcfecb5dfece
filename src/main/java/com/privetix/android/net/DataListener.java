package com.privetix.android.net;

/**
 * AppsRequest的结果监听
 */
public interface DataListener extends HttpResultCallback {
}

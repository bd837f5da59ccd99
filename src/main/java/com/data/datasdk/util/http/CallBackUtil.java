/*
 * Holds the callback type that UrlHttpUtil reports to, with one method for failure and one for a
 * successful body.
 */
package com.data.datasdk.util.http;

/**
 * 网络请求回调，都在主线程回调
 */
public class CallBackUtil {

    public abstract static class CallBackString {
        public abstract void onFailure(int code, String errorMessage);

        public abstract void onResponse(String response);
    }
}

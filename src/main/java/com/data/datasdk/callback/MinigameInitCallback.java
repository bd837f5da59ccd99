/*
 * Init result: success carries a channel id and message, failure only a message.
 */
package com.data.datasdk.callback;

/**
 * 初始化（启动上报）结果回调
 */
public interface MinigameInitCallback {
    void onSuccess(int channelId, String msg);

    void onFailed(String msg);
}

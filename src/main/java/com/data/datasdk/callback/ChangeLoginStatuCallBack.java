/*
 * Signals a login state change without passing any details.
 */
package com.data.datasdk.callback;

/**
 * 登录状态变化回调
 */
public interface ChangeLoginStatuCallBack {
    void changeStatu();
}

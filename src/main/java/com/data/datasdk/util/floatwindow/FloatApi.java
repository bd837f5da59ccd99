/*
 * Lazily created singleton whose one action starts WeChat login through WxLoginAppcalition.
 */
package com.data.datasdk.util.floatwindow;

import com.data.datasdk.wz.util.wxlogin.WxLoginAppcalition;

public class FloatApi {

    private static FloatApi instance;

    /**
     * synchronized so that two threads calling at the same moment still share one instance.
     */
    public static synchronized FloatApi getInstance() {
        if (instance == null) {
            instance = new FloatApi();
        }
        return instance;
    }

    /**
     * 微信登录
     */
    public void wzlogin() {
        WxLoginAppcalition.wxLogin();
    }
}

/*
 * Entry points a game calls: init takes params and a result callback, login and readtry take only
 * the activity, read and the three click methods also take an AdSourceInfo, and pay takes
 * DGPayParams without any activity.
 */
package com.data.datasdk;

import android.app.Activity;

import com.data.datasdk.callback.MinigameInitCallback;
import com.data.datasdk.modle.AdSourceInfo;
import com.data.datasdk.modle.DGPayParams;
import com.data.datasdk.modle.SDKParams;

/**
 * 游戏调用的SDK接口
 */
public interface ISdk {
    void init(SDKParams params, Activity activity, MinigameInitCallback callback);

    void login(Activity activity);

    void readtry(Activity activity);

    void read(Activity activity, AdSourceInfo adSourceInfo);

    void clickBanner(Activity activity, AdSourceInfo adSourceInfo);

    void clickScreen(Activity activity, AdSourceInfo adSourceInfo);

    void clickSplash(Activity activity, AdSourceInfo adSourceInfo);

    void pay(DGPayParams params);
}

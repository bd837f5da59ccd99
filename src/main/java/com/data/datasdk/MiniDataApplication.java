/*
 * Starts the download service, push, GDT and WxLoginAppcalition registration when the process
 * starts, and tracks foreground and background switches. A count of started minus stopped
 * activities detects leaving when it reaches 0 and returning on the next start. Each switch
 * reports online start or end through DGServerHelper only when DGAppInfo holds aid, key and site
 * and isLogining is true. The unique key sent on start is kept under TimeStatistics so the
 * matching end can send it and then clear it.
 */
package com.data.datasdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.modle.UserInfo;
import com.data.datasdk.util.DGServerHelper;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.SharedPreferencesUtil;
import com.data.datasdk.util.download.DownLoadService;
import com.data.datasdk.util.gdt.GDTApplication;
import com.data.datasdk.util.push.TApplication;
import com.data.datasdk.wz.util.wxlogin.WxLoginAppcalition;

public class MiniDataApplication extends Application {

    private Context mContext;
    public Context getContext(){
        return mContext;
    }
    public static UserInfo userInfo;
    //--- 前后台切换监听 ---
    private int appCount;
    /**
     * Becomes true when the last started activity stops and false on the next start, so the first
     * launch never counts as a return.
     */
    private boolean isRunInBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initBackgroundCallBack();
        //开启下载服务
        startService(new Intent(mContext, DownLoadService.class));
        //初始推送
        TApplication.initXGPush(mContext);
        GDTApplication.initGdt(mContext);
        //初始化微信
        WxLoginAppcalition.registerToWX(mContext);

    }


    /**
     * app切换到后台，回到前台的逻辑统计切换 *
     */
    private void initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When one activity opens another, the new one starts before the old one stops, so
                // the count stays above 0 and no switch is reported.
                appCount ++;
                //如果从后台唤醒
                if(isRunInBackground){
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                if(appCount == 0){
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
    /**
     * 应用回到前台 *
     */
    private void back2App(Activity activity) {
        isRunInBackground = false;
        Debug.d("应用回到前台");
        if(TextUtils.isEmpty(DGAppInfo.aid)
                || TextUtils.isEmpty(DGAppInfo.key)
                || TextUtils.isEmpty(DGAppInfo.site)){
            // isRunInBackground is already cleared at this point, so a return skipped because init
            // has not filled aid, key and site is not retried later.
            return;
        }
        if(!DGAppInfo.isLogining){
            return;
        }

        // A fresh key is made on each return and saved so that leaveApp reports the same key.
        String unique_key = SDKUtil.getUnique_key(activity);
        if(TextUtils.isEmpty(unique_key)){
            return;
        }
        //持久化unique key
        SharedPreferencesUtil.putStringSP("TimeStatistics",unique_key);
        DGServerHelper.onlineStart(activity,unique_key);
    }


    /**
     * 应用进入后台  *
     */
    private void leaveApp(Activity activity) {
        isRunInBackground = true;
        Debug.d("应用进入后台");
        if(TextUtils.isEmpty(DGAppInfo.aid)
                || TextUtils.isEmpty(DGAppInfo.key)
                || TextUtils.isEmpty(DGAppInfo.site)){
            return;
        }
        if(!DGAppInfo.isLogining){
            return;
        }
        // The key is read from storage rather than made anew, so an end is reported only after a
        // start saved one.
        String unique_key = SharedPreferencesUtil.getStringSP("TimeStatistics");
        if(TextUtils.isEmpty(unique_key)){
            return;
        }
        if(!TextUtils.isEmpty(unique_key)){
            DGServerHelper.onlineEnd(activity,unique_key);
        }
        // Clearing it means that a second leave without a new start reports nothing.
        SharedPreferencesUtil.putStringSP("TimeStatistics","");
    }
}

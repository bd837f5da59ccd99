/*
 * Acts as the process-wide entry point of the SDK: the host calls init once with an activity,
 * params and a callback, then forwards ad, login, pay and lifecycle events here. init copies the
 * params into the static DGAppInfo fields and registers a network-change receiver and a
 * package-install receiver on that activity. It then lets a local channel value override the aid
 * and may start TTUploadLoadLog. Most ad methods drop repeated taps through CheckFastClick before
 * handing the event to DGServerHelper, and onDestroy undoes the receiver registrations; pay and
 * uploadActive rely on the activity stored by init.
 */
package com.data.datasdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.data.datasdk.callback.MinigameInitCallback;
import com.data.datasdk.modle.AdSourceInfo;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.modle.DGPayParams;
import com.data.datasdk.modle.SDKParams;
import com.data.datasdk.payment.ChargeManager;
import com.data.datasdk.receiver.NetworkChangeReceiver;
import com.data.datasdk.receiver.PackageInstallReceiver;
import com.data.datasdk.util.CheckFastClick;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.DGServerHelper;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.ParamsCheckUtil;
import com.data.datasdk.util.PermisionUtils;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.SharedPreferencesUtil;
import com.data.datasdk.util.SystemUtil;
import com.data.datasdk.util.floatwindow.FloatApi;
import com.data.datasdk.util.gdt.GDTApplication;
import com.data.datasdk.util.log.TTUploadLoadLog;

import java.util.Properties;

public class DGGameSdk implements ISdk, IActivityListener {
    private static DGGameSdk sInstance ;
    private PackageInstallReceiver instatllReceiver;
    private Activity mActivity;
    private MinigameInitCallback mInitCallback;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private DGGameSdk(){

    }

    /**
     * Creates the single instance on first call; its fields live as long as it does, so state
     * stored by init is seen by every later call.
     */
    public static DGGameSdk getInstance() {
        if(sInstance == null){
            sInstance = new DGGameSdk();
        }
        return sInstance;
    }

    @Override
    public void init(SDKParams params,Activity activity, MinigameInitCallback callback) {
        // Invalid params stop init before anything is stored or registered; a null callback is
        // only logged, so init goes on and uploadActive will later do nothing.
        if(!ParamsCheckUtil.checkInitParams(params)) return;

        if(callback == null ){
            Debug.d("MinigameInitCallback is not allow null");
        }
        if(activity == null)return;
        mActivity = activity;
        DGResUtil.init(activity);
        SharedPreferencesUtil.init(activity,"tshy_spname");
        mInitCallback = callback;
        DGAppInfo.aid = params.getAid();
        DGAppInfo.site =params.getSite();
        DGAppInfo.key = params.getKey();

        // Both receivers are registered on this activity, so onDestroy must be given the same
        // activity, because a receiver can only be unregistered from the context it was registered
        // on.
        registReceiver();
        registerInstallAppBroadcastReceiver();

        initSdk(activity);
    }

    private void registReceiver() {
        if(mNetworkChangeReceiver == null)mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mActivity.registerReceiver(mNetworkChangeReceiver,intentFilter);
    }

    private void initSdk(Activity activity) {

        PermisionUtils.verifyStoragePermissions(activity);
        // 如果有逻辑id的话，那就设置一下，没有就不动
        String logicChannel = SystemUtil.getLogicChannel(activity);
        if(!TextUtils.isEmpty(logicChannel)){
            // Because this runs after init copied params.getAid(), a non-empty channel value wins
            // over the aid the host passed.
            DGAppInfo.aid = logicChannel;
        }

        // Reporting through TTUploadLoadLog is started only when params.properties can be read and
        // holds a non-empty ttaid; onResume and onPause still call it either way.
        Properties ttparams = SDKUtil.getProperties(activity,"params.properties");
        if(ttparams != null){
           String ttAid =  ttparams.getProperty("ttaid");
           if(!TextUtils.isEmpty(ttAid)){//关于头条上报打开
                TTUploadLoadLog.initTt(ttAid,activity);
           }
        }
    }





    /**
     * Sends activation only after init has stored both an activity and a callback; before that the
     * call does nothing.
     */
    public void uploadActive(){
        if(mActivity != null && mInitCallback !=null){
            DGServerHelper.initServer(mActivity,mInitCallback);
        }
    }

    @Override
    public void login(Activity activity) {
        FloatApi.getInstance().wzlogin();
    }

    @Override
    public void readtry(Activity activity) {
        // Server init and login run on every call, even a fast repeated one; only the readtry
        // report itself is held back by the fast-click check.
        DGServerHelper.initServer(activity, mInitCallback);
        DGServerHelper.login(activity);
        if(CheckFastClick.isReadtryFastClick()){
            return ;
        }
        DGServerHelper.readtry(activity);

    }

    @Override
    public void read(Activity activity, AdSourceInfo adSourceInfo) {
        // A tap inside the fast-click window returns here without reporting; clickBanner,
        // clickScreen and clickSplash follow the same pattern, each with its own CheckFastClick
        // method.
        if(CheckFastClick.isReadFastClick()){
            return ;
        }
        DGServerHelper.read(activity,adSourceInfo);
    }

    @Override
    public void clickBanner(Activity activity, AdSourceInfo adSourceInfo) {
        if(CheckFastClick.isClickBannerFastClick()){
            return ;
        }
        DGServerHelper.clickBanner(activity,adSourceInfo);
    }

    @Override
    public void clickScreen(Activity activity, AdSourceInfo adSourceInfo) {
        if(CheckFastClick.isClickScreenFastClick()){
            return ;
        }
        DGServerHelper.clickScreen(activity,adSourceInfo);
    }

    @Override
    public void clickSplash(Activity activity, AdSourceInfo adSourceInfo) {
        if(CheckFastClick.isClickSplashFastClick()){
            return ;
        }
        DGServerHelper.clickSplash(activity,adSourceInfo);
    }


    @Override
    public void onResume(Activity activity) {
        TTUploadLoadLog.onResume(activity);
        GDTApplication.onResume();//GDT
    }

    @Override
    public void onPause(Activity activity) {
        TTUploadLoadLog.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Each receiver is unregistered only if it was created, so calling this before init does
        // nothing.
        if(mNetworkChangeReceiver != null){
            activity.unregisterReceiver(mNetworkChangeReceiver);
        }
        if(instatllReceiver !=null){
            activity.unregisterReceiver(instatllReceiver);
        }
    }

    @Override
    public void pay(DGPayParams params){
        if(params == null){
            Debug.d("支付参数不可为空");
            return;
        }
        // Uses the activity stored by init, not one passed by the caller, so init must have run
        // first.
        ChargeManager.beginPay(mActivity, params);
    }


    private void registerInstallAppBroadcastReceiver(){
        instatllReceiver = new PackageInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        /*****
         *必须添加这一行，否则接收不到广播
         ****/
        intentFilter.addDataScheme("package");
        // 注册广播接收者
        mActivity.registerReceiver(instatllReceiver,intentFilter);
    }

}

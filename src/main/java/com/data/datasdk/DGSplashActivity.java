/*
 * Base splash screen that shows a server-chosen promoted image with a skip countdown and hands
 * control to the subclass through enterToponSpalsh or stopSplash. onCreate sets up the views and a
 * Handler, then initData starts a 3-second timer and requests ad data. A successful response picks
 * one ad using a stored rotation counter, loads its image with Glide and starts the countdown;
 * failures go to enterToponSpalsh. Tapping the image reports the click and either opens the
 * promoted app, installs an already downloaded package, or queues a download whose success
 * triggers the install.
 */
package com.data.datasdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.data.datasdk.modle.AdSourceInfo;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.DGServerHelper;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.SharedPreferencesUtil;
import com.data.datasdk.util.SystemUtil;
import com.data.datasdk.util.download.DownLoadListener;
import com.data.datasdk.util.download.DownLoadManager;
import com.data.datasdk.util.download.DownLoadService;
import com.data.datasdk.util.download.dbcontrol.FileHelper;
import com.data.datasdk.util.download.dbcontrol.bean.SQLDownLoadInfo;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DGSplashActivity extends Activity implements View.OnClickListener {
    /**
     * Cleared once the user is sent to another app or to the installer, so the end of the
     * countdown no longer calls stopSplash.
     */
    private boolean isTiaozhuan;//为true时倒计时结束自动跳转
    private Handler mHandler;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * True from onCreate until either HTTP callback runs; the 3-second timer in initData calls
     * stopSplash only while it is still true, that is, when no answer has arrived.
     */
    private boolean isGetData;
    private void initData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isGetData){//当没有回调的时候，自动跳转
                    stopSplash();
                }
            }
        },3000);
        getAdvertiserInfo();
    }
    private List<ApplicationInfo> applicationInfos;
    private  void getAdvertiserInfo(){
        try {
            // The sign is computed over the common device params before mark, aid, vals and sign
            // are added, so those four fields are not part of the signed set.
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(this);
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("mark", DGAppInfo.site);// 站点标识
            params.put("aid", DGAppInfo.aid);
            params.put("vals", "splash_android");
            params.put("sign", sign);

            UrlHttpUtil.get("https://api.sdk-host.example/singlegameapi/getAdvertiserInfo", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure GET_SPLASH_DATA="+errorMessage);
                    isGetData = false;
                    enterToponSpalsh();
                }

                @Override
                public void onResponse(String response) {
                    // Cleared first so that the 3-second timer, if still pending, does nothing
                    // once any answer has arrived.
                    isGetData = false;
                    Debug.d("GET_SPLASH_DATA="+response);
                    if (mHandler == null) {
                        return; // the splash was skipped or left before the answer came
                    }
                    try {
                        JSONObject initJson = new JSONObject(response);
                        int code = initJson.optInt("code");
                        // Only code 0 goes on to ad selection; any other code ends the splash,
                        // while unparsable JSON goes to enterToponSpalsh instead.
                        if (code == 0) {
                            handlerSpalshData(initJson);
                        }else {
                            stopSplash();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        enterToponSpalsh();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            enterToponSpalsh();
        }

    }

    String gid = "";
    String aid = "";
    String downloadUrl = "";
    String third_id = "";
    String third_unique = "";
    String source_ads_id = "";
    private String packageName;
    /**
     * Picks one ad per launch in rotation: the counter stored under minigame_advertiser, modulo
     * the array length, selects the entry. For example, a stored 7 with 3 ads picks index 1, and
     * the counter is saved as 8 once the image is handed to Glide. The chosen entry's params JSON
     * fills the fields that onClick and startDownload use, and an empty array goes to
     * enterToponSpalsh.
     */
    private void handlerSpalshData(JSONObject json) throws JSONException {
        long advertiserIndex = SharedPreferencesUtil.getLongSP("minigame_advertiser");
        Debug.d(String.valueOf(advertiserIndex));
            // data is read as a string and parsed again, so a missing data key gives an empty
            // string, new JSONArray throws JSONException, and onResponse turns that into
            // enterToponSpalsh.
            JSONArray jsonArray = new JSONArray(json.optString("data"));//外层的json数组
        if (jsonArray.length() > 0) {
            JSONObject jsonObject = (JSONObject) jsonArray.get((int) (advertiserIndex % jsonArray.length()));//处理数据
            String imaUrl = jsonObject.optString("surl");
            JSONObject clickJson = new JSONObject(jsonObject.optString("params"));//params里面的数据
            gid = clickJson.optString("click_gid");
            aid = clickJson.optString("click_aid");
            downloadUrl = clickJson.optString("download");


            third_id = clickJson.optString("third_id");

            third_unique = clickJson.optString("third_unique");

            source_ads_id = clickJson.optString("source_ads_id");

            packageName = clickJson.optString("package");




            if (imaUrl != null && mImageView != null) {
                Glide.with(this).load(imaUrl).into(mImageView);
                DGServerHelper.showOurSplash(this);
                advertiserIndex++;
                SharedPreferencesUtil.putLongSP("minigame_advertiser",advertiserIndex);
                // Runs the first countdown tick at once; later ticks reschedule themselves every
                // second.
                mHandler.post(tiaoguoRunnable);
            } else {
                stopSplash();
            }
        } else {
            enterToponSpalsh();
        }
    }

    protected abstract void enterToponSpalsh();
    protected abstract void stopSplash();

    /**
     * Seconds shown on the skip label, counting down from 5; it drops below 5 on the first tick,
     * which onResume uses to tell that the countdown has started.
     */
    int index = 5;
    private void initView() {
        mImageView = findViewById(DGResUtil.getResId("imageView","id"));
        mTextView = findViewById(DGResUtil.getResId("splash_tiaoguo_tv","id"));
        mTextView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
    }

    /**
     * Each tick shows the current value, decrements it and reschedules itself, so starting from 5
     * the label reads 5s down to 0s over six ticks, about five seconds. On the sixth tick index
     * becomes -1, the tick just posted is removed, the handler is dropped, and stopSplash runs
     * only if isTiaozhuan is still true.
     */
    private Runnable tiaoguoRunnable = new Runnable() {
        @Override
        public void run() {
            mTextView.setText("跳过" + index +"s");
            index--;
            mHandler.postDelayed(tiaoguoRunnable,1000);
            if(index < 0){
                if(isTiaozhuan){
                    stopSplash();
                }
                if (mHandler != null){
                    mHandler.removeCallbacks(tiaoguoRunnable);
                    mHandler = null;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which runs a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏状态栏和导航栏，沉浸式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        setContentView(DGResUtil.getResId("dgyx_activity_splash","layout"));
        // Created before initData posts to it; it is set to null on skip, at the end of the
        // countdown, or on destroy.
        mHandler = new Handler();
        isTiaozhuan = true;
        isGetData = true;
        // The installed-app list is taken once here and isExitsApp walks it, so apps installed
        // while the splash is open are not in it.
        applicationInfos = SystemUtil.queryFilterAppInfo(this);//应用内应用列表

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value below 5 means the countdown has started, so coming back to this screen, for
        // example after startApp or startInstall took the user away, leaves the splash at once.
        if(index<5){
            stopSplash();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click fetches the download manager from DownLoadService again and sets this
        // activity's listener on it; a null manager means startDownload later queues nothing.
        downLoadManager = DownLoadService.getDownLoadManager();
        if(downLoadManager != null){
            downLoadManager.setAllTaskListener(new DownloadManagerListener());
        }

        // Ids are compared with ids resolved by name through DGResUtil, the same lookups initView
        // uses, because the layout is found at runtime.
        if(v.getId() == DGResUtil.getResId("imageView","id")){
            Debug.d(third_id);
            Debug.d(third_unique);
            Debug.d(source_ads_id);
            if(gid != null && aid != null){
                DGServerHelper.clickOurSplash(this,gid,aid);
            }
            // The third-party click is reported only when third_id, third_unique and source_ads_id
            // are all non-empty, the same condition startDownload needs before it queues a
            // download.
            if(!TextUtils.isEmpty(third_id) && !TextUtils.isEmpty(third_unique) && !TextUtils.isEmpty(source_ads_id) ){
                AdSourceInfo adSourceInfoSpalsh = new AdSourceInfo();
                adSourceInfoSpalsh.setSouceAdsId(source_ads_id);
                adSourceInfoSpalsh.setThirdUnique(third_unique);
                adSourceInfoSpalsh.setThirdId(third_id);
                DGGameSdk.getInstance().clickSplash(this,adSourceInfoSpalsh);
            }
            startDownload();
        }else if (v.getId() == DGResUtil.getResId("splash_tiaoguo_tv","id")){
            if (mHandler != null){
                // Removes every pending post, both the countdown and the 3-second timer, before
                // leaving, so neither can call stopSplash a second time.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            stopSplash();
        }
    }

    private DownLoadManager downLoadManager;
    /**
     * Chooses one of three actions for a tapped ad: open the promoted app if its package is in the
     * list from onCreate, install aid.apk if it is already in the download folder, or queue
     * downloadUrl under source_ads_id. The first two clear isTiaozhuan so the countdown does not
     * close the splash while the user is elsewhere.
     */
    private void startDownload() {
        if(!TextUtils.isEmpty(packageName) && isExitsApp()){//推广的包名应用是否在应用内有
            isTiaozhuan = false;
            Debug.d( aid+".apk" + packageName);
            SystemUtil.startApp(getApplicationContext(),packageName);
        }else {

            // Rejects names with a directory part, e.g. ../x.apk gives getName x.apk and fails, so
            // the path built below is always a direct child of the download folder.
            if (!isPlainFileName(aid + ".apk")) {
                return;
            }
            String path = FileHelper.dowloadFilePath + aid + ".apk";
            Debug.d(path);
            if(getInstallAllApp(aid+".apk")){//是否下载该安装包了
                isTiaozhuan = false;
                SystemUtil.startInstall(getApplicationContext(), path);
                return;
            }
            if (downloadUrl == null){
                return;
            }
            Debug.d( "startDownload");


            if(!TextUtils.isEmpty(third_id) && !TextUtils.isEmpty(third_unique) && !TextUtils.isEmpty(source_ads_id) ){
                if (downLoadManager != null){
                    // The task is keyed by source_ads_id and saved as aid.apk, the same name that
                    // getInstallAllApp and onSuccess look for; a result of 2 is logged as a second
                    // download at the same time, and nothing is started.
                    int res = downLoadManager.addTask( source_ads_id, downloadUrl, aid+".apk");
                    if(res == 2){
                        Debug.d("不能同时下载两个任务");
                    }else {
                        downLoadManager.startTask(source_ads_id);
                        Toast.makeText(this,"开始下载",Toast.LENGTH_SHORT).show();
                        Debug.d("开始下载");
                    }
                }
            }


        }
    }

    /**
     * Compares a name with the last path element that File gives for it; any separator makes the
     * two differ.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName());
    }

    private class DownloadManagerListener implements DownLoadListener {
        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            // Logs the downloaded size as a percentage of the file size, e.g. 512 of 2048 gives
            // 25%.
            Debug.d("onProgress  " + sqlDownLoadInfo.getDownloadSize() * 100 / sqlDownLoadInfo.getFileSize() + "%");
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            Debug.d("onSuccess" + sqlDownLoadInfo.toString());
            if (!isPlainFileName(aid + ".apk")) {
                return;
            }
            isTiaozhuan = false;
            String path = FileHelper.dowloadFilePath + aid + ".apk";
            SystemUtil.startInstall(getApplicationContext(), path);
        }


        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        }
    }



    /**
     * Exact package-name match against the list taken in onCreate.
     */
    private boolean isExitsApp() {
        for (ApplicationInfo infos: applicationInfos){
            if(infos.packageName.equals(packageName)){//有
                return true;
            }
        }
        return false;
    }

    /**
     * 下载目录中是否已有该安装包
     *
     * @return
     */
    public boolean getInstallAllApp(String pckName) {
        //文件存储根目录
        String path = FileHelper.dowloadFilePath;
        Debug.d(path+"22222222");
        File file = new File(path);
        String[] list = file.list();
        //遍历文件名
        if (list == null) {
            return false;
        }
        for (String filename : list) {
            Debug.d(filename+"1111111111111");
            Debug.d(filename+ "1111111111111");
            if(filename.equals(pckName)){
                Debug.d(filename+ "---------");
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removing every post stops both the countdown and the 3-second timer from calling
        // stopSplash on a destroyed activity, and the null handler makes a late onResponse return
        // early.
        super.onDestroy();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


}

/*
 * Shows a pull-to-refresh list of app download tasks and keeps each task's status in step with
 * downloads and installs. initData first registers a local broadcast receiver for
 * CHANGE_DATA_ACTION, then takes a snapshot of installed apps, then calls getData. getData builds
 * two fixed TaskInfo entries and sets status 2 when an APK named after the task id is in the
 * download directory, or 3 when the package is installed. Broadcasts carry a package name and a
 * type; changeStatu updates the matching entries in mData and the adapter is handed the list
 * again. onDestroy unregisters the receiver.
 */
package com.data.datasdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.data.datasdk.adapter.DownLoadAdapter;
import com.data.datasdk.receiver.PackageInstallReceiver;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.SystemUtil;
import com.data.datasdk.util.download.TaskInfo;
import com.data.datasdk.util.download.dbcontrol.FileHelper;
import com.data.datasdk.view.RefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntegralallWallActivity extends BaseActivity implements RefreshListView.IReflashListener {

    private RefreshListView mListView;
    private DownLoadAdapter dowloadAdapter;
    private LocalBroadcastManager broadcastManager;
    /**
     * Snapshot of installed apps taken once in initData; each refresh reuses it.
     */
    private List<ApplicationInfo> applicationInfos;
    private PackageInstallReceiver instatllReceiver;
    /**
     * Shared by getData, changeStatu and the adapter. Status 2 marks a downloaded task and 3 an
     * installed one, as the receiver's inline comments state.
     */
    private ArrayList<TaskInfo> mData;
    /**
     * Senders put the package name under CHANGE_DATA and "1" (installed) or "2" (downloaded) under
     * CHANGE_DATA_TYPE.
     */
    public static final String CHANGE_DATA_ACTION = "com.dgyx.changedata";
    public static final String CHANGE_DATA = "changedata";
    public static final String CHANGE_DATA_TYPE = "changetype";

    @Override
    public void initUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DGResUtil.getResId("dgyx_activity_integralallwall_detail", "layout"));
        mListView = findViewById(DGResUtil.getResId("wz_integralallwall_listview", "id"));
        dowloadAdapter = new DownLoadAdapter(this);
        mListView.setIReflashListener(this);
        mListView.setDivider(new ColorDrawable(getResources().getColor(DGResUtil.getResId("dgyx_listview_bg", "color"))));
        mListView.setDividerHeight(SDKUtil.dp2px(this, 5.0F));
        mListView.setAdapter(dowloadAdapter);
    }

    @Override
    public void initData() {
        registerDownLoadStatuReceiver();
        applicationInfos = SystemUtil.queryFilterAppInfo(this);
        mData = new ArrayList<>();
        getData();
    }

    /**
     * 下载目录中是否已有该名称的APK
     */
    public boolean getInstallAllApp(String pckName) {
        // list() returns null when the directory is missing or unreadable, which gives false. The
        // match is exact and case-sensitive: "9513453615645" matches only "9513453615645.apk".
        File file = new File(FileHelper.dowloadFilePath);
        String[] fileName = file.list();
        if (fileName != null) {
            for (String str : fileName) {
                if (str.equals(pckName + ".apk")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void registerDownLoadStatuReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHANGE_DATA_ACTION);
        // Only broadcasts sent through LocalBroadcastManager inside this process reach this
        // receiver.
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }


    /**
     * Built as a field initializer, so it already exists when initData registers it.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = (String) intent.getCharSequenceExtra(CHANGE_DATA);
            String type = (String) intent.getCharSequenceExtra(CHANGE_DATA_TYPE);
            Debug.d("packageName = --- " + packageName);
            Debug.d("type = --- " + type);
            // An empty package name skips both the status change and the adapter refresh.
            if (!TextUtils.isEmpty(packageName)) {
                switch (type) {
                    case "1":
                        changeStatu(packageName, 3);//安装成功
                        break;
                    case "2":
                        changeStatu(packageName, 2);//下载成功
                        break;
                }
                // The adapter gets the same list again so it redraws the rows with their new
                // status.
                dowloadAdapter.setData(mData);
            }
        }
    };

    @Override
    public void onReflash() {
        // The rebuild reuses the app snapshot from initData, so an app installed since then shows
        // as installed only through a broadcast.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
    }

    private void getData() {
        // Cleared first so each refresh replaces the two entries instead of appending more.
        mData.clear();
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setName("超级大侠");
        taskInfo.setTaskID("9513453615645");
        taskInfo.setDesc("公司的第三个梵蒂冈梵蒂冈梵蒂冈梵蒂冈梵蒂冈");
        taskInfo.setDownloadUrl("https://download.vendor.example/1005/HCR-DY-235.apk");
        taskInfo.setFileName("9513453615645.apk");
        taskInfo.setIconUrl("http://pics.sc.chinaz.com/Files/pic/icons128/7613/AA1.png");
        taskInfo.setPackageName("com.juji.tuxi.zwhy");
        taskInfo.setScore("8");
        taskInfo.setSize("30M");
        taskInfo.setText("下载");
        // The download check runs before the installed-app scan, so an installed app ends at 3
        // even when its APK is still on disk.
        if (getInstallAllApp("9513453615645"))
            taskInfo.setStatu(2);
        for (ApplicationInfo app : applicationInfos) {
            if (app.packageName.equals("com.juji.tuxi.zwhy")) {
                Debug.d("yianzhaung ----- " + app.packageName);
                taskInfo.setStatu(3);
            }
        }
        Debug.d(taskInfo.toString());
        mData.add(taskInfo);
        TaskInfo taskInfo1 = new TaskInfo();
        taskInfo1.setName("超级大侠1");
        taskInfo1.setTaskID("22222222222222");
        taskInfo1.setDesc("gfjgjfjghjgfdjhgjfjhjfgjhgjhgjhgjhg");
        taskInfo1.setDownloadUrl("https://download.vendor.example/1006/CS-437.apk");
        taskInfo1.setFileName("22222222222222.apk");
        taskInfo1.setIconUrl("http://pics.sc.chinaz.com/Files/pic/icons128/7613/AA10.png");
        taskInfo1.setPackageName("com.xgm.atm.cyhz");
        taskInfo1.setScore("9");
        taskInfo1.setSize("45M");
        taskInfo1.setText("下载");
        if (getInstallAllApp("22222222222222"))
            taskInfo1.setStatu(2);
        for (ApplicationInfo app : applicationInfos) {
            if (app.packageName.equals("com.xgm.atm.cyhz")) {
                taskInfo1.setStatu(3);
            }
        }
        mData.add(taskInfo1);
        // Ends the pull-to-refresh state before the list is handed to the adapter.
        mListView.reflashComplete();
        dowloadAdapter.setData(mData);
    }

    private void changeStatu(String packageName, int statu) {
        // Every entry with a matching package name gets the new status; an empty list or no match
        // changes nothing.
        if (mData != null && mData.size() > 0) {
            for (TaskInfo taskInfo : mData
            ) {
                if (packageName.equals(taskInfo.getPackageName())) {
                    taskInfo.setStatu(statu);
                }
            }
        }
    }
}

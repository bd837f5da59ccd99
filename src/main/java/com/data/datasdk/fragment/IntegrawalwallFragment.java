/*
 * Shows the integral wall, a paged list of downloadable apps, and marks each app with a status
 * drawn from local state. index is the next page to request, loading page 1 clears mData, and
 * fillData appends rows and advances index on code 0. Each row gets status 2 when an apk named
 * after its package sits in the download directory, and status 3 when the package appears in the
 * app list read in initData. mAdDownLoadReceiver is registered in initData and removed in
 * onDestroy, and applies the same 3 and 2 marks by package name when an install or download is
 * broadcast.
 */
package com.data.datasdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.adapter.DownLoadAdapter;
import com.data.datasdk.receiver.PackageInstallReceiver;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.SystemUtil;
import com.data.datasdk.util.download.TaskInfo;
import com.data.datasdk.util.download.dbcontrol.FileHelper;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.view.RefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrawalwallFragment extends BaseFragment implements RefreshListView.IReflashListener {
    private RefreshListView mListView;
    private DownLoadAdapter dowloadAdapter;
    private int index;
    private ArrayList<TaskInfo> mData;
    private int pageSize = 10;
    private PackageInstallReceiver instatllReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Extra key for the package name. The receiver reads it with getCharSequenceExtra and casts
     * it, so senders must store a String.
     */
    public static final String CHANGE_DATA = "changedata";
    /**
     * Extra key for the change type: "1" marks an install (status 3) and "2" a download (status
     * 2).
     */
    public static final String CHANGE_DATA_TYPE = "changetype";
    /**
     * Action the receiver listens for through LocalBroadcastManager, so only broadcasts sent
     * within this app's process reach it.
     */
    public static final String CHANGE_DATA_ACTION = "com.dgyx.changedata";
    /**
     * Read once in initData, so an app installed later only shows as installed through the
     * broadcast.
     */
    private List<ApplicationInfo> applicationInfos;

    @Override
    protected int setLayoutResourceID() {
        return DGResUtil.getResId("dgyx_float_fragment_integrawalwall", "layout");
    }

    @Override
    public void initView(View view) {
        index = 1;
        mListView = view.findViewById(DGResUtil.getResId("wz_integralallwall_listview", "id"));
        dowloadAdapter = new DownLoadAdapter(getActivity());
        mListView.setIReflashListener(this);
        // Rows are separated by a 5 dp strip in the dgyx_listview_bg color, converted to pixels
        // for the screen density.
        mListView.setDivider(new ColorDrawable(getResources().getColor(DGResUtil.getResId("dgyx_listview_bg", "color"))));
        mListView.setDividerHeight(SDKUtil.dp2px(getActivity(), 5.0F));
        mListView.setAdapter(dowloadAdapter);
    }

    @Override
    public void initData() {
        // This registration is paired with unregisterReceiver in onDestroy. applicationInfos must
        // be filled before getData, because fillData walks it for every row.
        registerDownLoadStatuReceiver();
        applicationInfos = SystemUtil.queryFilterAppInfo(getActivity());
        mData = new ArrayList<>();
        getData(index);
    }

    /**
     * Returns true only if the download directory holds a file named exactly after the package
     * plus ".apk", e.g. x.y.apk for package x.y. When the path is not a readable directory, list()
     * returns null and the result is false.
     */
    public boolean getInstallAllApp(String pckName) {
        String filePath = FileHelper.dowloadFilePath;
        File file = new File(filePath);
        String[] totalFile = file.list();
        if (totalFile == null) {
            return false;
        }
        for (String fileName : totalFile) {
            if (fileName.equals(pckName + ".apk")) {
                return true;
            }
        }
        return false;
    }

    private void registerDownLoadStatuReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHANGE_DATA_ACTION);
        broadcastManager.registerReceiver(mAdDownLoadReceiver, filter);
    }

    @Override
    public void onReflash() {
        getData(index);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        index = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
    }

    /**
     * Paging works as in the score detail list: the parameter shadows the field, and page 1
     * empties mData before the login check.
     */
    private void getData(int index) {
        if (index == 1) {
            mData.clear();
        }
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(getActivity(), "请先登陆");
            return;
        }
        Debug.d("mData = " + mData.size());
        HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(mActivity);
        map.put("uid", MiniDataApplication.userInfo.getUid());
        map.put("page", index + "");
        map.put("perPage", pageSize + "");

        // The sign is computed over the map as filled so far, so page and perPage must already be
        // in it when this runs.
        String sign = SDKUtil.createWZSign(map, "SDK");
        map.put("sign", sign);
        UrlHttpUtil.post("https://api.minidata.example/wz/data/getDataForJfq", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String msg) {
                mListView.reflashComplete();
            }

            @Override
            public void onResponse(String response) {
                Debug.d("WX_INTEGRALAWALWALL = " + response);
                fillData(response);
                mListView.reflashComplete();
            }
        });
    }

    /**
     * Expects {code, data: {items: [...]}}. title becomes the name and jfq_aid the task id.
     * package_name serves both as the package and, with ".apk" appended, as the file name. The
     * button text starts as the download label.
     */
    private void fillData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String data = json.optString("data");
            //0代表成功，其他失败
            if (json.optInt("code") == 0) {
                JSONObject jsonitems = new JSONObject(data);
                String items = jsonitems.optString("items");
                if (TextUtils.isEmpty(items)) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(items);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Debug.d("jsonObject =" + jsonObject);
                    TaskInfo mDatum = new TaskInfo();
                    mDatum.setName(jsonObject.optString("title"));
                    mDatum.setTaskID(jsonObject.optString("jfq_aid"));
                    mDatum.setDesc(jsonObject.optString("desc"));
                    mDatum.setDownloadUrl(jsonObject.optString("downloadurl"));
                    mDatum.setFileName(jsonObject.optString("package_name") + ".apk");
                    mDatum.setIconUrl(jsonObject.optString("iconurl"));
                    mDatum.setPackageName(jsonObject.optString("package_name"));
                    mDatum.setScore(jsonObject.optString("score"));
                    mDatum.setSize(jsonObject.optString("size"));
                    mDatum.setText("下载");
                    // Status is set in this order: 2 for a downloaded apk, then 3 for an installed
                    // package. An installed app therefore shows 3 even while its apk is still on
                    // disk, and with neither, TaskInfo keeps its own default.
                    if (getInstallAllApp(jsonObject.optString("package_name"))) {
                        mDatum.setStatu(2);
                    }
                    for (ApplicationInfo infos : applicationInfos) {
                        if (infos.packageName.equals(jsonObject.optString("package_name"))) {
                            mDatum.setStatu(3);
                        }
                    }


                    mData.add(mDatum);
                    mListView.reflashComplete();
                }

                // Advances once per successful page, e.g. from 1 to 2, even when the items array
                // held no rows.
                index++;
            } else if (isAdded()) { // the page may have closed before the answer came
                SDKUtil.showToast(getActivity(), "请检查网络设置");
            }
            // The adapter gets the full accumulated list on every parsed reply, whatever the code.
            dowloadAdapter.setData(mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the package and type extras and ignores an empty package name. It maps type "1" to
     * status 3 and "2" to status 2, then pushes the list to the adapter again. Any other type
     * leaves the rows unchanged but still refreshes the adapter.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = (String) intent.getCharSequenceExtra(CHANGE_DATA);
            String type = (String) intent.getCharSequenceExtra(CHANGE_DATA_TYPE);
            Debug.d("packageName = --- " + packageName);
            Debug.d("type = --- " + type);

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            switch (type) {
                case "1": //已安装
                    changeStatu(packageName, 3);
                    break;
                case "2": //已下载
                    changeStatu(packageName, 2);
                    break;
            }

            dowloadAdapter.setData(mData);

        }
    };

    /**
     * Marks every row whose package matches, so the same app listed on several pages changes
     * everywhere. With a null or empty mData nothing happens.
     */
    private void changeStatu(String packageName, int statu) {
        if (mData != null && mData.size() > 0) {
            for (TaskInfo mDatum : mData) {
                if (packageName.equals(mDatum.getPackageName())) {
                    mDatum.setStatu(statu);
                }
            }
        }
    }
}

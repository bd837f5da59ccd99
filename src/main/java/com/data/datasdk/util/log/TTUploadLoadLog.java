/*
 * Starts the TeaAgent log-upload SDK with the given app id, the app's display name and a fixed
 * channel, and passes activity resume and pause events on to TeaAgent.
 */
package com.data.datasdk.util.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SystemUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

/**
 * @Title: TTUploadLoadLog
 * @Description: 日志上传
 */

public class TTUploadLoadLog {

    public static void onResume(Activity activity) {
        TeaAgent.onResume(activity);

    }

    public static void onPause(Activity activity) {
        TeaAgent.onPause(activity);

    }

    /**
     * @param appid
     * @param context
     * @Description 对接日志上传SDK
     */
    public static void initTt(String appid, Context context) {
        if (TextUtils.isEmpty(appid)) {
            Debug.d("没有头条的appid");
            return;
        }
        // Integer.valueOf throws NumberFormatException for an appid that is not a decimal integer,
        // such as "12ab"; an empty appid has already returned above.
        TeaAgent.init(TeaConfigBuilder.create(context).setAppName(SystemUtil.getAppName(context)).setChannel("toutiao").setAid(Integer.valueOf(appid)).createTeaConfig());
        Debug.d("初始化头条完毕getAppName" + SystemUtil.getAppName(context));
        Debug.d("setAid" + Integer.valueOf(appid));

        // When no device id is available, only a warning is logged and initialization stays in
        // effect.
        if (TextUtils.isEmpty(SystemUtil.getDeviceId(context))) {
            Debug.w("无法获取imei信息");
        }
        Debug.d("getDeviceId" + SystemUtil.getDeviceId(context));
    }

}

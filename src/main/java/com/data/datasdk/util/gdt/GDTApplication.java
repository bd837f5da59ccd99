/*
 * Reads ActionSetID and AppSecretKey from assets/params.properties, starts GDTAction with them,
 * and logs a START_APP action on each resume. initGdt must run first, because it fills the two
 * static fields that onResume checks. Until both keys have been found, onResume does nothing.
 */
package com.data.datasdk.util.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.data.datasdk.util.Debug;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GDTApplication {
    private static String actionSetID;
    private static String appSecretKey;


    /**
     * Skips logging while either key is null or empty, which is the case before initGdt runs or
     * when the properties file lacked a key.
     */
    public static void onResume() {
        if (TextUtils.isEmpty(actionSetID) || TextUtils.isEmpty(appSecretKey)) {
            return;
        }
        GDTAction.logAction("START_APP");

    }

    /**
     * 应用对接广点通SDK
     *
     * @param context
     */
    public static void initGdt(Context context) {
        actionSetID = getGdtParam(context, "ActionSetID");
        appSecretKey = getGdtParam(context, "AppSecretKey");
        // Initialization is skipped silently when a key is missing, which leaves onResume inert as
        // well.
        if (TextUtils.isEmpty(actionSetID) || TextUtils.isEmpty(appSecretKey)) {
            return;
        }

        // 这里初始化 SDK
        GDTAction.init(context, actionSetID, appSecretKey, "youChannelId");

    }

    /**
     * A missing or unreadable file still yields an empty Properties object rather than null, so an
     * absent key comes back as null, not as an empty string.
     */
    public static String getGdtParam(Context context, String name) {
        Properties properties = getProperties(context, "params.properties");
        if (properties != null) {
            return properties.getProperty(name);
        } else {
            return "";
        }
    }

    /** 获取assets目录中的配置文件信息 */
    private static Properties getProperties(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        Properties properties = new Properties();
        try (InputStream inputstream = context.getAssets().open(fileName)) {
            properties.load(inputstream);
        } catch (IOException e) {
            Debug.d(fileName + "assets 资源不存在");
        }
        return properties;
    }


}

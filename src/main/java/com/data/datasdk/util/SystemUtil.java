/*
 * Device and app queries for the SDK: the logic channel from assets, installed user apps,
 * launching and installing apps, identifiers such as MAC, IMEI and Android ID, and model,
 * resolution, OS version and app label. getLogicChannel returns null, and getMac and getDeviceId
 * return "", when their value cannot be read.
 */
package com.data.datasdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class SystemUtil {

    /** assets/params.properties 中的逻辑渠道 logic_channel，没有时返回null */
    public static String getLogicChannel(Context context) {
        Properties properties = SDKUtil.getProperties(context, "params.properties");
        // Null both when params.properties is absent and when it has no logic_channel entry.
        return properties == null ? null : properties.getProperty("logic_channel");
    }

    /** 已安装的非系统应用 */
    public static List<ApplicationInfo> queryFilterAppInfo(Context context) {
        List<ApplicationInfo> result = new ArrayList<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // A clear FLAG_SYSTEM means a user-installed app; updated system apps keep the flag
            // and are left out.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(app);
            }
        }
        return result;
    }

    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Debug.d("未找到应用 " + packageName);
            return;
        }
        // NEW_TASK is required because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 通过 DownLoadProvider（authority: 包名.fileprovider）安装apk */
    public static void startInstall(Context context, String path) {
        // The authority must match a FileProvider declared as package name plus ".fileprovider"
        // whose paths cover this file, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** wlan0 的mac地址，取不到时为空串 */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 is looked at; if it reports no hardware address the loop stops and ""
                // is returned.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) break;
                StringBuilder sb = new StringBuilder();
                // Bytes become uppercase hex pairs joined by colons, so a 6-byte address gives 17
                // characters like 0A:1B:2C:3D:4E:5F.
                for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 设备IMEI，系统不允许时为空串 */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        // A missing permission or an absent telephony service throws here; both are caught and
        // give "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 分辨率 宽x高 */
    public static String getResolvingPower(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels from the current display metrics, e.g. "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppName(Context context) {
        // The label is loaded through the package manager, so it reflects the app's declared label
        // resource.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

/*
 * Helpers shared across the SDK: reading assets properties, MD5 request signing, timestamps,
 * package version lookups, a random per-session key, toasts and dp conversion. The signing is the
 * part with rules. createSign and createWZSign give the same digest, built from the sorted params
 * followed by DGAppInfo.key.
 */
package com.data.datasdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.data.datasdk.modle.DGAppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public class SDKUtil {

    /** 读取assets中的配置文件，不存在时返回null */
    public static Properties getProperties(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            // Any IOException, not only a missing file, logs and returns null.
            properties.load(in);
            in.close();
            return properties;
        } catch (IOException e) {
            Debug.d(fileName + " assets 资源不存在");
            return null;
        }
    }

    /**
     * 签名：参数按key排序拼成 k1=v1&k2=v2 后接上 DGAppInfo.key 取MD5。
     * type 调用方一律传 "SDK"，即用SDK初始化时的key。
     */
    public static String createSign(Map<String, String> params, String type) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys, so the sign does not depend on the caller's map order. Null
        // values become empty, e.g. {b=2, a=1, c=null} gives "a=1&b=2&c=" before the key is
        // appended.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        // The key follows the last value directly, with no separator.
        return toMD5(sb.append(DGAppInfo.key).toString());
    }

    /** wz接口的签名，规则同 createSign */
    public static String createWZSign(Map<String, String> params, String type) {
        return createSign(params, type);
    }

    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // b & 0xff turns the signed byte into 0..255, so negative bytes still print as two hex
            // digits, e.g. -1 gives "ff"; the whole digest is 32 lowercase hex chars.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 当前时间，unix秒 */
    public static String getStandardTime() {
        // Integer division drops the milliseconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Without package info, the name falls back to "" and the code to 0.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 每次回到前台生成一个新的在线时长统计key */
    public static String getUnique_key(Context context) {
        // A random UUID plus the current millis, hashed, so each call returns a new 32-char key.
        return toMD5(UUID.randomUUID().toString() + System.currentTimeMillis());
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 3 dp at density 1.5 is 4.5 + 0.5
        // = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

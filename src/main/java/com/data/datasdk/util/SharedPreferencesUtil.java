/*
 * Wraps one private SharedPreferences file chosen at init. Every getter and setter uses that
 * static instance, so init must run before any of them. Missing keys read as 0 or an empty string,
 * and writes go through apply.
 */
package com.data.datasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharedPreferencesUtil {
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        // Going through the application context keeps the static field from pinning an activity.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static long getLongSP(String key) {
        return sp.getLong(key, 0);
    }

    public static void putLongSP(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static String getStringSP(String key) {
        return sp.getString(key, "");
    }

    public static void putStringSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** 对象序列化后以Base64字符串保存 */
    public static void setObject(String key, Serializable object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // NO_WRAP keeps the Base64 text on one line; an IOException is only printed and
            // nothing is stored.
            putStringSP(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

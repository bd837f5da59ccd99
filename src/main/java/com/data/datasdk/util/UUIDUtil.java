/*
 * Gives a device id that stays the same for this install: a random UUID created once and kept in
 * the dgyx_udid preferences.
 */
package com.data.datasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class UUIDUtil {

    /** 本次安装内不变的设备标识：首次生成后存在自己的SharedPreferences里 */
    public static synchronized String getUDID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("dgyx_udid", Context.MODE_PRIVATE);
        String udid = sp.getString("udid", "");
        // synchronized makes sure two concurrent first calls cannot each create and store a
        // different id.
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            sp.edit().putString("udid", udid).apply();
        }
        return udid;
    }
}

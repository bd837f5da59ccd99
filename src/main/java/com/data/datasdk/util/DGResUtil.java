/*
 * Looks up resource ids by name in the app's own package; init must run first, because getResId
 * reads the stored application context.
 */
package com.data.datasdk.util;

import android.content.Context;

/**
 * 按名字查找应用包里的资源id
 */
public class DGResUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int getResId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}

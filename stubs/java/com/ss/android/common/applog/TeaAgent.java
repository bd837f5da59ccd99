// Stand-in for the Toutiao TeaAgent (applog, ad attribution) SDK: not the real library, which is
// not served here. It logs init, resume and pause.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.d(TAG, "init aid=" + config.aid + " app=" + config.appName + " channel=" + config.channel);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }
}

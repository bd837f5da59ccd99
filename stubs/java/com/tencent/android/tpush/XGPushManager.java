// Stand-in for the XG (Tencent) push SDK: not the real library, which is not served here and needs
// Tencent's push servers. registerPush makes a device token and answers onSuccess on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPush";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        // The token lives only as long as this process, unlike XG, which keeps it across launches.
        if (XGPushConfig.token == null) {
            XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
        }
        final String token = XGPushConfig.token;
        Log.d(TAG, "registerPush token=" + token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void bindAccount(Context context, String account) {
        Log.d(TAG, "bindAccount " + account);
    }

    public static void setTag(Context context, String tag) {
        Log.d(TAG, "setTag " + tag);
    }
}

// Stand-in for the XG (Tencent) push SDK's config: not the real library, which is not served here.
// getToken returns the device token XGPushManager.registerPush made (null before that).
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {
    static String token;
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
        Log.d("XGPush", "enableDebug " + enable);
    }

    public static String getToken(Context context) {
        return token;
    }
}

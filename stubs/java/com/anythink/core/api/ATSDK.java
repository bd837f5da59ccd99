// Stand-in for the AnyThink (TopOn) ad SDK: not the real library, which is not served here and has
// no ad network to reach. init only logs.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        Log.d("ATSDK", "init " + appId);
    }
}

// Stand-in for the GDT (Guangdiantong) action-tracking SDK: not the real library, which is not
// served here. It only logs the calls GDTApplication makes and keeps the last logged action.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    public static String lastAction;

    public static void init(Context context, String actionSetId, String secretKey, String channel) {
        Log.d("GDTAction", "init " + actionSetId + " channel=" + channel);
    }

    public static void logAction(String action) {
        lastAction = action;
        Log.d("GDTAction", "logAction " + action);
    }
}

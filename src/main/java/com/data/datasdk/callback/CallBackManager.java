/*
 * Keeps a single static login-status callback set through initSdkCallBack. A new registration
 * replaces the old one, and changeStatu only logs while none is set.
 */
package com.data.datasdk.callback;

import com.data.datasdk.util.Debug;

public class CallBackManager {

    private static ChangeLoginStatuCallBack sCallBack;

    public static void initSdkCallBack(ChangeLoginStatuCallBack callback) {
        sCallBack = callback;
    }

    public static class DGGameSdkCallBackManager {
        public static void changeStatu() {
            Debug.d("DGGameSdkCallBackManager changeStatu");
            if (sCallBack != null) {
                sCallBack.changeStatu();
            }
        }
    }
}

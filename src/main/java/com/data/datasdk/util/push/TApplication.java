/*
 * Registers the device for push with XGPushManager, with debug output enabled first so
 * registration shows in the log. The callback logs either the token or the error code. It then
 * binds the account and the tag "XINGE" and requests the token.
 */
package com.data.datasdk.util.push;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class TApplication {
    public static void initXGPush(Context context) {
        XGPushConfig.enableDebug(context, true);
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.e("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object errCode, int flag, String msg) {
                Log.e("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        XGPushManager.bindAccount(context.getApplicationContext(), "XINGE");
        XGPushManager.setTag(context, "XINGE");
        // The returned token is not used here; the registration callback logs it instead.
        XGPushConfig.getToken(context);

    }
}

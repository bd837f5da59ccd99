// Stand-in for the WeChat OpenSDK: not the real library. The served wechat-sdk-android needs the
// installed WeChat app, so this one answers as that app does: a sign-in request starts
// <package>.wxapi.WXEntryActivity with a fresh auth code; a share request is accepted and logged.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    private static final String TAG = "WXApi";
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.d(TAG, "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Unlike the real SDK, which passes the request to the installed WeChat app and
                // gets a code only after the user approves, this makes a random code at once and
                // starts WXEntryActivity itself.
                if (req instanceof SendAuth.Req) {
                    String code = "code_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EXTRA_TYPE, SendAuth.TYPE);
                    intent.putExtra(EXTRA_ERRCODE, 0);
                    intent.putExtra(EXTRA_CODE, code);
                    intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                    Log.d(TAG, "auth " + ((SendAuth.Req) req).scope + " -> code " + code);
                    context.startActivity(intent);
                    return true;
                }
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    Log.d(TAG, "share accepted: scene=" + share.scene + " title=" + share.message.title);
                    return true;
                }
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only sign-in answers come back here; the real SDK also delivers share answers.
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

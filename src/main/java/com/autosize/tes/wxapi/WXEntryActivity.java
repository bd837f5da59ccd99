/*
 * WeChat callback screen. Both a fresh launch and a reused instance hand their intent to the
 * shared WeChat API, which calls back onResp. An auth response with errCode 0 sends its code to
 * WZServerHelper.wzregister; other response types are only logged; then the activity finishes.
 */
package com.autosize.tes.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.data.datasdk.util.Debug;
import com.data.datasdk.wz.WZServerHelper;
import com.data.datasdk.wz.util.wxlogin.WxLoginAppcalition;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：授权成功后用 code 向服务端注册/登录；分享结果只记日志。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxLoginAppcalition.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest WeChat delivery when this instance
        // is reused.
        setIntent(intent);
        WxLoginAppcalition.getApi().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Debug.d("WXEntryActivity onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        if (resp.getType() == SendAuth.TYPE) {
            // Only errCode 0 reaches the server; any other auth code just finishes.
            if (resp.errCode == 0) {
                WZServerHelper.wzregister(this, ((SendAuth.Resp) resp).code);
            }
        } else {
            Debug.d("微信分享结果 errCode=" + resp.errCode);
        }
        finish();
    }
}

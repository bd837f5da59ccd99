/*
 * Keeps the app's one IWXAPI instance. registerToWX creates and registers it and must run first:
 * getApi returns null before that, and both wxLogin and WxShareUtils use the api.
 */
package com.data.datasdk.wz.util.wxlogin;

import android.content.Context;

import com.data.datasdk.util.Debug;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：应用启动时注册到微信，登录时发起授权请求，授权结果由 wxapi.WXEntryActivity 接收。
 */
public class WxLoginAppcalition {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;

    public static void registerToWX(Context context) {
        // Each call replaces the stored api.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. state is a fixed tag that WeChat returns with the auth
        // reply.
        req.scope = "snsapi_userinfo";
        req.state = "wz_login";
        Debug.d("wxLogin sendReq=" + api.sendReq(req));
    }
}

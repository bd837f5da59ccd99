/*
 * Fetches share content for the logged-in user, sends it to a WeChat chat as a web page and then
 * reports the share. getShareData builds signed device parameters and posts them. On a code-0
 * reply that carries data, it calls share and then WZServerHelper.wzshare. It relies on
 * MiniDataApplication.userInfo being set and on WxLoginAppcalition having been registered, since
 * share uses its api.
 */
package com.data.datasdk.wz.util;

import android.app.Activity;
import android.text.TextUtils;

import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.wz.WZServerHelper;
import com.data.datasdk.wz.util.wxlogin.WxLoginAppcalition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日分享：取分享内容，以网页形式分享到微信会话，然后上报分享。
 */
public class WxShareUtils {

    public static void getShareData(final Activity activity) {
        // With no logged-in user, it only shows a toast and sends nothing.
        if (MiniDataApplication.userInfo == null) {
            SDKUtil.showToast(activity, "请先登陆");
            return;
        }
        final String uid = MiniDataApplication.userInfo.getUid();
        HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(activity);
        map.put("uid", uid);
        // The sign is computed before "sign" itself is put into the map, so it covers only the
        // device fields and uid.
        String sign = SDKUtil.createWZSign(map, "SDK");
        map.put("sign", sign);
        UrlHttpUtil.post("https://api.minidata.example/wz/data/getDataForIndex", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                // Failures are only logged: the user sees nothing and no share is reported.
                Debug.d("onFailure WX_SHAREDATA=" + errorMessage);
            }

            @Override
            public void onResponse(String response) {
                Debug.d("WX_SHAREDATA=" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optString gives "" when data is missing, which skips the share. A nested
                    // object comes back as its JSON text and is parsed again below.
                    String data = json.optString("data");
                    if (json.optInt("code") == 0 && !TextUtils.isEmpty(data)) {
                        JSONObject jsonData = new JSONObject(data);
                        // A missing title, link or desc becomes an empty string.
                        share(jsonData.optString("title"), jsonData.optString("link"), jsonData.optString("desc"));
                        // The report follows sendReq at once and does not wait for WeChat's
                        // result.
                        WZServerHelper.wzshare(activity, uid);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed and dropped, with no share and no report.
                    e.printStackTrace();
                }
            }
        });
    }

    private static void share(String title, String link, String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based id, so each request carries its own transaction.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a single chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // getApi returns null until registerToWX has run. The boolean from sendReq is only logged.
        Debug.d("wxShare sendReq=" + WxLoginAppcalition.getApi().sendReq(req));
    }
}

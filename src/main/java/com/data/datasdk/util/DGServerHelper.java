/*
 * Reports SDK events to the server. Every method builds the common device map with CommonParmas,
 * adds event fields, signs the map with SDKUtil.createSign and puts the result under "sign". It
 * then sends an asynchronous GET through UrlHttpUtil, whose callbacks log the reply. A reply
 * counts as success when its code is 0: initServer then sets DGAppInfo.isInitSucc and passes the
 * channel id to the caller, and readtry, read and clickBanner set their own DGAppInfo flags. An
 * outer catch covers errors while building a request, such as a null AdSourceInfo, and nothing is
 * sent.
 */
package com.data.datasdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.data.datasdk.callback.MinigameInitCallback;
import com.data.datasdk.modle.AdSourceInfo;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DGServerHelper {
    /**
     * 游戏初始化（同时完成上报）
     */
    public static void initServer(final Activity context, final MinigameInitCallback callback) {
        // Once init has succeeded, later calls return at once without invoking the callback.
        if(DGAppInfo.isInitSucc){
            return;
        }
        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/startup", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure INIT_URL=" + errorMessage);

                    // A transport failure is reported as a failed init whatever its code, and
                    // isInitSucc stays false so a later call can retry.
                    if(callback!=null){
                        callback.onFailed("初始化失败");
                    }
                }

                @Override
                public void onResponse(String response) {
                    Debug.d("INIT_URL=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        // optInt returns 0 when "code" is absent or not a number, so a reply with
                        // no code, e.g. {"data":"{}"}, takes the success path.
                        int code = result.optInt("code");//非0标识接口返回异常
                        if (code == 0) {
                            // The flag is set once the data body has parsed; a malformed body
                            // reaches onFailed below and leaves init to be tried again.
                            JSONObject body = new JSONObject(result.optString("data"));
                            DGAppInfo.isInitSucc=true;
                            // channel_id is 0 when the body lacks it.
                            int channel_id = body.optInt("channel_id");
                            if(callback!=null){
                                callback.onSuccess(channel_id,"初始化成功");
                            }
                        } else if(callback!=null){
                            callback.onFailed("初始化失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not JSON at all also lands here and is reported as a
                        // failed init.
                        if(callback!=null){
                            callback.onFailed("初始化失败");
                        }
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 登陆
     */
    public static void login(final Activity context) {

    }
    /**
     * 试读（同时完成上报）
     */
    public static void readtry(final Activity context) {

        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            // readtry sends only the common device fields.
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/readtry", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure READTRY=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("READTRY=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常
                        if (code == 0) {
                            // The flag is only ever set to true here; a failed report leaves it as
                            // it was.
                            DGAppInfo.isReadtry=true;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 阅读（同时完成上报）
     */
    public static void read(final Activity context, AdSourceInfo adSourceInfo ) {

        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            String sign = SDKUtil.createSign(params, "SDK");
            // Each read report also carries the ad source's identifiers and the fixed third_id
            // "3001".
            params.put("third_unique", adSourceInfo.getThirdUnique());
            params.put("source_ads_id", adSourceInfo.getSouceAdsId());
            params.put("third_id", "3001");
            params.put("sign", sign);


            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/read", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure READ=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("READ=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常
                        if (code == 0) {
                            // Set only on success; failures never clear it.
                            DGAppInfo.isRead=true;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 点击banner（同时完成上报）
     */
    public static void clickBanner(final Activity context,AdSourceInfo adSourceInfo ) {

        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            String sign = SDKUtil.createSign(params, "SDK");
            // clickBanner sends the same fields as read, to its own endpoint.
            params.put("third_unique", adSourceInfo.getThirdUnique());
            params.put("source_ads_id", adSourceInfo.getSouceAdsId());
            params.put("third_id", "3001");
            params.put("sign", sign);

            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/clickBanner", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure CLICKBANNER=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("CLICKBANNER=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常
                        if (code == 0) {
                            // Like isRead, this flag only ever changes to true.
                            DGAppInfo.isClickBanner = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 点击全屏（同时完成上报）
     */
    public static void clickScreen(final Activity context, AdSourceInfo adSourceInfo) {
        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            String sign = SDKUtil.createSign(params, "SDK");
            // clickScreen sends the same fields as clickBanner, but its reply is only logged and
            // no DGAppInfo flag changes.
            params.put("third_unique", adSourceInfo.getThirdUnique());
            params.put("source_ads_id", adSourceInfo.getSouceAdsId());
            params.put("third_id", "3001");
            params.put("sign", sign);

            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/clickScreen", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure CLICKSCREEN=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("CLICKSCREEN=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 点击开屏（同时完成上报）
     */
    public static void clickSplash(final Activity context,AdSourceInfo adSourceInfo) {

        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);

            String sign = SDKUtil.createSign(params, "SDK");
            params.put("third_unique", adSourceInfo.getThirdUnique());
            params.put("source_ads_id", adSourceInfo.getSouceAdsId());
            // third_id uses the ad source's own id when present and "3001" when it is empty or
            // null.
            if(TextUtils.isEmpty(adSourceInfo.getThirdId())){
                params.put("third_id", "3001");
            }else {
                params.put("third_id", adSourceInfo.getThirdId());
            }
            params.put("sign", sign);

            // This event goes to the clickSvideo path, and its reply is only logged.
            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/clickSvideo", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure CLICKSCREEN=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("CLICKSCREEN=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 游戏上线（同时完成上报）
     */
    public static void onlineStart(final Activity context,String unique_key) {

        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            // unique_key is added before signing, so the signature covers it along with the common
            // fields.
            params.put("unique_key", unique_key);
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/onlineStart", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure ONLINESTART=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("ONLINESTART=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 游戏下线（同时完成上报）
     */
    public static void onlineEnd(final Activity context,String unique_key) {
        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            // onlineEnd builds and signs the request the same way as onlineStart and only logs the
            // reply.
            params.put("unique_key", unique_key);
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/onlineEnd", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure ONLINEEND=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("ONLINEEND=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 点击自由开屏上报
     */
    public static void clickOurSplash(final Activity context, String gid, String aid) {
        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            // These puts overwrite the mark and aid that getBaseParams already took from the same
            // DGAppInfo fields, reading them again now.
            params.put("mark", DGAppInfo.site);
            params.put("aid", DGAppInfo.aid);
            params.put("click_gid", gid);
            params.put("click_aid", aid);
            // The fixed os "2" and both click ids are added before signing, so the signature
            // covers them.
            params.put("os", "2");
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/click", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure CLICK_ADVERTISERINFO=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("CLICK_ADVERTISERINFO=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        int code = result.optInt("code");//非0标识接口返回异常

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 显示自由开屏上报
     */
    public static void showOurSplash(final Activity context) {
        try {
            // 公共参数
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);
            params.put("mark", DGAppInfo.site);
            params.put("aid", DGAppInfo.aid);
            // The exposure report carries the fixed type "3" and os "2", both signed like the
            // click report.
            params.put("type", "3");
            params.put("os", "2");
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.sdkserver.example/singlegameapi/mgExposure", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure UPLOAD_ADVERTISERINFO=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("UPLOAD_ADVERTISERINFO=" + response);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        // The reply is only logged; no state changes on success or failure.
                        int code = result.optInt("code");//非0标识接口返回异常

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

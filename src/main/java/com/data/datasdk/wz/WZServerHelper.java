/*
 * Sends signed GET requests to the game server for four actions: activation, registration from a
 * code, login by uid and token, and share logging. Each request starts from the common device
 * parameters, adds its own fields and then adds a sign computed from that map. Registration and
 * login both hand the reply to handlerLoginResult. On success it stores the user in
 * SharedPreferences and in MiniDataApplication.userInfo, and sets DGAppInfo.isLogining. Login is
 * skipped once a user is held in memory. Activation is skipped once DGAppInfo.isActiveSucc is
 * true.
 */
package com.data.datasdk.wz;

import android.app.Activity;

import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.callback.CallBackManager;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.modle.UserInfo;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.SharedPreferencesUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.wz.util.wxlogin.WxLoginAppcalition;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WZServerHelper {

    /**
     * wz激活
     */
    public static void active(final Activity context){
        // The flag is set only by a successful reply, so a failed or rejected activation leaves it
        // false and a later call sends the request again.
        if (DGAppInfo.isActiveSucc) {
            return;
        }
        try {



            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);

            // The sign is built once every other field is in the map, so it covers all of them. A
            // field put into the map after this line would not be part of the signed data.
            String sign = SDKUtil.createWZSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.gamehost.example/wz/log/activate", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure WX_ACTIVATE=" + errorMessage);
                }

                @Override
                public void onResponse(String response) {
                    Debug.d("WX_ACTIVATE=" + response);
                    try {
                        JSONObject initJson = new JSONObject(response);
                        // Only code 0 counts as activated. For example, a reply of {"code":1}
                        // leaves isActiveSucc false.
                        if (initJson.optInt("code") == 0) {
                            DGAppInfo.isActiveSucc = true;

                            JSONObject jsonObject = new JSONObject(initJson.optString("data"));
                            String wzData =  jsonObject.optString("WZ_VERSION");

                            SDKUtil.getVersionCode(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Registration has no state check of its own and sends a request on every call.
     */
    public static void wzregister(Activity context,String code){
        loginVerif(context,code);
    }

    /**
     * 微信验证登陆
     */
    private static void loginVerif(final Activity context,String code){
        try {

            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);

            params.put("code", code);
            // channel_id is fixed to "1" for registration and for login.
            params.put("channel_id", "1");
            String sign = SDKUtil.createWZSign(params, "SDK");
            params.put("sign", sign);

            UrlHttpUtil.get("https://api.gamehost.example/wz/api/register", params, new CallBackUtil.CallBackString() {

                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure WX_REGISTER=" + errorMessage);
                }

                @Override
                public void onResponse(String response) {
                    Debug.d("WX_REGISTER=" + response);
                    handlerLoginResult(response,context);
                }

            });
        }catch (Exception e){
            // Errors while building or sending the request are only printed, so the caller gets no
            // failure signal.
            e.printStackTrace();
        }

    }

    private static void handlerLoginResult(String response,Activity context){
        try{
            JSONObject loginjson = new JSONObject(response);
            // data is parsed before code is checked. A reply without a parsable data object throws
            // here, is caught, and changeStatu is never called, even when code is 0.
            JSONObject jsondata = new JSONObject(loginjson.optString("data"));
            if (loginjson.optInt("code") == 0) {
                UserInfo userInfo = new UserInfo();
                userInfo.setToken(jsondata.optString("token"));
                userInfo.setUid(jsondata.optString("uid"));
                SharedPreferencesUtil.setObject("minigame_userinfo", userInfo);
                MiniDataApplication.userInfo = userInfo;
                DGAppInfo.isLogining = true;
            }
            // The status callback fires for every reply that parses, success or not, so listeners
            // must read DGAppInfo.isLogining to learn the outcome.
            CallBackManager.DGGameSdkCallBackManager.changeStatu();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void wzlogin(final Activity context,String uid,String token){
        // Any user already held in memory, whether set by login or registration, turns this call
        // into a no-op.
        if(MiniDataApplication.userInfo!=null){
            return;
        }
        try{

            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);


            params.put("uid", uid);
            params.put("token", token);
            params.put("channel_id", "1");

            String sign = SDKUtil.createWZSign(params, "SDK");
            params.put("sign", sign);

            UrlHttpUtil.get("https://api.gamehost.example/wz/api/login", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure WX_LOGIN=" + errorMessage);
                    // Only a request failure falls back to WxLoginAppcalition.wxLogin(); a reply
                    // with a non-zero code goes to handlerLoginResult instead.
                    WxLoginAppcalition.wxLogin();
                }

                @Override
                public void onResponse(String response) {
                    Debug.d("WX_LOGIN=" + response);
                    handlerLoginResult(response,context);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  wz分享
     */
    public static void wzshare(final Activity context,String uid){
        try{

            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(context);


            params.put("uid", uid);
            // is_test is taken from DGAppInfo.isTest and is included in the signed fields.
            params.put("is_test", DGAppInfo.isTest);

            String sign = SDKUtil.createWZSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.get("https://api.gamehost.example/wz/log/share", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Debug.d("onFailure WX_SHARE=" + errorMessage);

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("WX_SHARE=" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // The remaining share count is shown only when the code is 0; otherwise the server's message.
                        if (object.optInt("code") == 0) {
                            JSONObject data = new JSONObject(object.optString("data"));
                            // shared_time is read as a string from the nested data object, so the
                            // toast shows an empty count if the field is missing.
                            SDKUtil.showToast(context, "今天剩余分享次数:" + data.optString("shared_time"));
                        } else {
                            SDKUtil.showToast(context, object.optString("message"));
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

}

/*
 * Places a game purchase order with the SDK server and opens the payment page the server returns.
 * beginPay merges the caller's DGPayParams with the common device fields, signs them and sends an
 * asynchronous GET. The parsed reply goes to handlerPayOrderResult, which starts
 * PayWebViewActivity only when the server reports success.
 */
package com.data.datasdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.data.datasdk.activity.PayWebViewActivity;
import com.data.datasdk.modle.DGPayParams;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeManager {

    // 下单并进行支付
    public static void beginPay(final Activity activity, DGPayParams dgPayParams) {
        String url = "https://api.sdkserver.example/singlegameapi/order";
        // The map starts from CommonParmas.getCommonDeviceInfo, so the order fields sit beside the
        // device, app and time fields, and all of them are signed together.
        HashMap<String, String> oderParmas = getOrderParams(activity, dgPayParams);
        String sign = SDKUtil.createSign(oderParmas, "SDK");
        // The signature is computed before "sign" is added, so it covers every other parameter but
        // not itself.
        oderParmas.put("sign", sign);
        UrlHttpUtil.get(url, oderParmas, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Debug.d("ORDER_URL = " + response);
                    // A body that is not JSON throws here and is only printed, so no payment page
                    // opens.
                    JSONObject jsonObject = new JSONObject(response);
                    handlerPayOrderResult(activity, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });

    }

    // 处理下单后的结果
    private static void handlerPayOrderResult(Activity activity, JSONObject jsonObject) {
        try {
            // optString turns a numeric code into text, so both {"code":0} and {"code":"0"} pass
            // this check; any other code ends the flow without a message.
            if ("0".equals(jsonObject.optString("code"))) {
                // "data" is read as a string and parsed again, which works whether the server
                // sends an object or its JSON text; a missing "data" yields "", and the resulting
                // JSONException is caught below.
                JSONObject dataobj = new JSONObject(jsonObject.optString("data"));
                String tn = dataobj.optString("tn");
                // The suffix is appended as is, e.g. a tn ending in "?id=9" ends in
                // "?id=9&os=android"; if tn is missing, the url is just "&os=android".
                tn += "&os=android";
                Intent mIntent = new Intent(activity, PayWebViewActivity.class);
                mIntent.putExtra("url", tn);
                mIntent.putExtra("orderNo", dataobj.optString("orderNo"));
                activity.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static HashMap<String, String> getOrderParams(Activity activity, DGPayParams dgPayParams) {

        HashMap<String, String> paymentinfo = CommonParmas.getCommonDeviceInfo(activity);
        paymentinfo.put("pname", dgPayParams.getPname());//商品名称
        paymentinfo.put("order_id", dgPayParams.getCp_order_id());//订单ID
        // Numeric getters are turned into text by concatenating with "", e.g. a unit price of 6 is
        // sent as "6".
        paymentinfo.put("amount", dgPayParams.getUnitprice() + "");//需要支付的游戏币数量
        paymentinfo.put("roleid", dgPayParams.getRoleid());//角色id
        paymentinfo.put("rolename", dgPayParams.getRolename());//角色名称
        paymentinfo.put("sid", dgPayParams.getZoneid());//区服id
        paymentinfo.put("gold", dgPayParams.getCount() + "");//购买的游戏币数量
        paymentinfo.put("level", dgPayParams.getRolelevel());//角色等级
        paymentinfo.put("pid", dgPayParams.getPid());//商品id
        paymentinfo.put("ext", dgPayParams.getExt());//额外信息

        return paymentinfo;
    }
}

/*
 * Popup for identity verification of the logged-in user. It takes a name and an ID card number,
 * adds the device info plus the user's uid and token, signs the map and posts it to the realname
 * endpoint. A server code of 0 closes the popup and restores the host window's alpha; any other
 * code shows the server's message. initView dims the window to alpha 0.7, so callers call it when
 * showing the popup.
 */
package com.data.datasdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */

public class RealNamePopupWindow extends PopupWindow implements View.OnClickListener {


    private Activity mActivity;
    private View view;
    private EditText mRealNameNameEt;
    private EditText mRealNameCardEt;
    private Button mRealNameBtn;
    private String cardNum;
    private String mName;

    public RealNamePopupWindow(Activity activity) {
        mActivity = activity;
        view = activity.getLayoutInflater().inflate(DGResUtil.getResId("wz_popup__realname", "layout"), null);
        setBackgroundDrawable(new ColorDrawable());
        setContentView(view);
        //弹窗可获取焦点
        setFocusable(true);
        setWidth(SDKUtil.dp2px(mActivity, 280));
        setHeight(SDKUtil.dp2px(mActivity, 200));
        mRealNameNameEt = view.findViewById(DGResUtil.getResId("wz_realname_name_et", "id"));
        mRealNameCardEt = view.findViewById(DGResUtil.getResId("wz_realname_idcard_et", "id"));
        mRealNameBtn = view.findViewById(DGResUtil.getResId("wz_realname_btn", "id"));
        mRealNameBtn.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
                darkenBackground(1.0f);
            }
        });


    }

    public void initView() {
        darkenBackground(0.7f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id is resolved by name at run time, so it is compared with if rather than a switch
        // case.
        if (id == DGResUtil.getResId("wz_realname_btn", "id")) {
            doRealName();
        }
    }

    private void doRealName() {
//        参数名称	参数说明	类型	是否必填
//        uid     用户ID      string 是
//        token   用户token      string 是
//        idCard  身份证号码     string 是
//        name    姓名      string 是
//        sign    sign     string 是
        cardNum = mRealNameCardEt.getText().toString().trim();
        mName = mRealNameNameEt.getText().toString().trim();
        // Both fields must be non-empty after trimming; the card number's format is not checked
        // here.
        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(cardNum)) {
            SDKUtil.showToast(mActivity, "姓名和身份证号码不能为空");
            return;
        }
        // Starts from the shared device-info map so the request carries it alongside the user
        // fields. userInfo must already hold the logged-in user.
        HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(mActivity);
        params.put("uid", MiniDataApplication.userInfo.getUid());
        // username is sent with the same uid value as uid.
        params.put("username", MiniDataApplication.userInfo.getUid());
        params.put("token", MiniDataApplication.userInfo.getToken());
        params.put("idCard", cardNum);
        params.put("name", mName);
        // The sign is computed once all other fields are in the map and is inserted last, so it
        // covers them but not itself.
        String sign = SDKUtil.createWZSign(params, "SDK");
        params.put("sign", sign);

        UrlHttpUtil.post("https://api.sdk-host.example/wz/api/realname", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                // Network or HTTP failures show a fixed message; errorMessage is not displayed.
                SDKUtil.showToast(mActivity, "实名认证失败");
            }

            @Override
            public void onResponse(String response) {
                Debug.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // data is parsed before code is checked. A response without a JSON-object data
                    // field therefore lands in the catch and shows nothing, even when code is 0.
                    JSONObject data = new JSONObject(json.optString("data"));

                    if (json.optInt("code") == 0) {
                        SDKUtil.showToast(mActivity, "实名认证成功");
                        dismiss();
                        darkenBackground(1.0f);
                    } else {
                        Toast.makeText(mActivity, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 改变背景色
     *
     * @param alpha
     */
    private void darkenBackground(Float alpha) {
        // Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND, which stays set
        // after alpha returns to 1.0.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }
}

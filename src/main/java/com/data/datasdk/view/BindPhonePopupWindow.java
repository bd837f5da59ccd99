/*
 * Popup for linking a phone number to the logged-in user. The user requests an SMS code, which
 * starts a 60-step countdown on the code button, then submits the number and code to the bind
 * endpoint. Both requests sign their parameter map with createWZSign and report results by toast.
 * initView dims the host activity window to alpha 0.7, and dismissal or a successful bind restores
 * 1.0, so callers call initView when showing the popup. The uid and token come from
 * MiniDataApplication.userInfo, which must be set before binding.
 */
package com.data.datasdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
 * 绑定手机
 * <p>
 */

public class BindPhonePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Seconds left on the countdown; reset to 60 whenever it reaches zero.
     */
    private int index = 60;
    private Activity mActivity;
    private View view;
    private Button mBindPhoneBtn;
    private EditText mBindPhoneNumEt;
    /**
     * Button whose label shows the countdown. It is assigned on every code request, including
     * requests rejected for an empty number, and timingRunnable reads it.
     */
    private Button mGetCodeBtn;
    private EditText mBindPhoneCodeEt;
    private Button mBindPhoneCodeBtn;
    private String phoneNum;

    /**
     * 60s倒计时
     */
    protected Handler mHandler;
    /**
     * Runs once per second on mHandler's thread, showing the current count and then decrementing
     * it. Example: the first run shows 60s, and the run that shows 1s drops index to 0, then
     * restores the label and clickability and resets index to 60, so a full countdown spans 60
     * runs. The next run is posted before the zero check, so removeCallbacks can cancel that
     * just-posted run; without this order the timer would keep ticking.
     */
    protected Runnable timingRunnable = new Runnable() {

        @Override
        public void run() {
            if (mGetCodeBtn != null) {
                mGetCodeBtn.setText(index + "s");
                index--;
                mHandler.postDelayed(timingRunnable, 1000);
                if (index == 0) {
                    mGetCodeBtn.setClickable(true);
                    mGetCodeBtn.setText("获取验证码");
                    index = 60;
                    mHandler.removeCallbacks(timingRunnable);
                }
            }
        }
    };

    public BindPhonePopupWindow(Activity activity) {
        mActivity = activity;
        view = activity.getLayoutInflater().inflate(DGResUtil.getResId("wz_popup__bind_phone", "layout"), null);
        setBackgroundDrawable(new ColorDrawable());
        setContentView(view);
        //弹窗可获取焦点
        setFocusable(true);
        setWidth(SDKUtil.dp2px(mActivity, 280));
        setHeight(SDKUtil.dp2px(mActivity, 200));

        // Handler bound to the constructing thread's looper, so countdown updates touch views on
        // that thread.
        mHandler = new Handler();
        mBindPhoneNumEt = view.findViewById(DGResUtil.getResId("wz__bind_phone_num_et", "id"));
        mBindPhoneCodeEt = view.findViewById(DGResUtil.getResId("wz_bind_phone_code_et", "id"));
        mBindPhoneCodeBtn = view.findViewById(DGResUtil.getResId("wz_bindphone_get_code_btn", "id"));
        mBindPhoneBtn = view.findViewById(DGResUtil.getResId("wz_bind_phone_btn", "id"));
        mBindPhoneCodeBtn.setOnClickListener(this);
        mBindPhoneBtn.setOnClickListener(this);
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
        // Ids are resolved by name at run time, so they are compared with if-else rather than
        // switch cases on constants.
        if (id == DGResUtil.getResId("wz_bindphone_get_code_btn", "id")) {
            getCode();
        } else if (id == DGResUtil.getResId("wz_bind_phone_btn", "id")) {
            doBindPhone();
        }
    }

    private void doBindPhone() {
//        参数名称	参数说明	类型	是否必填
//        uid 用户ID string 是
//        token 用户token string 是
//        mobile 手机号 string 是
//        code SMS验证码 string 是
//        sign sign string 是
        phoneNum = mBindPhoneNumEt.getText().toString().trim();
        String code = mBindPhoneCodeEt.getText().toString().trim();
        // Nothing is sent unless both fields are non-empty after trimming.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(code)) {
            SDKUtil.showToast(mActivity, "手机号和验证码不能为空");
            return;
        }
        HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(mActivity);
        params.put("uid", MiniDataApplication.userInfo.getUid());
        params.put("token", MiniDataApplication.userInfo.getToken());
        params.put("code", code);
        params.put("mobile", phoneNum);
        // The sign is computed after every other parameter is in the map and is added last, so it
        // covers them all but not itself.
        String sign = SDKUtil.createWZSign(params, "SDK");
        params.put("sign", sign);

        UrlHttpUtil.post("https://api.sdk-host.example/wz/api/bindmobile", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                SDKUtil.showToast(mActivity, "绑定手机失败:" + errorMessage);
            }

            @Override
            public void onResponse(String response) {
                Debug.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // data is parsed before code is checked. A response whose data is missing or
                    // not a JSON object therefore throws here and ends in the catch, with no toast
                    // and no dismissal even when code is 0.
                    JSONObject data = new JSONObject(json.optString("data"));

                    // A code of 0 means success; any other value shows the server's data.message.
                    if (json.optInt("code") == 0) {
                        SDKUtil.showToast(mActivity, "绑定手机成功");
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
     * 获取验证码
     */
    private void getCode() {
        phoneNum = mBindPhoneNumEt.getText().toString().trim();
        getPhoneVerifParamas(mBindPhoneCodeBtn, phoneNum);
    }

    /**
     * @param getCodeBtn 获取验证码按钮实例方便操作倒计时
     * @param phone 手机号
     */
    protected void getPhoneVerifParamas(Button getCodeBtn, String phone) {
        mGetCodeBtn = getCodeBtn;
        if (TextUtils.isEmpty(phone)) {
            SDKUtil.showToast(mActivity, "请输入手机号码");
            return;
        }
        HashMap<String, String> map = CommonParmas.getBaseParams(mActivity);
        map.put("mobile", phone);
        String sign = SDKUtil.createWZSign(map, "SDK");
        map.put("sign", sign);

        UrlHttpUtil.post("https://api.sdk-host.example/wz/api/mobilecodesend", map, new CallBackUtil.CallBackString() {


            @Override
            public void onFailure(int code, String errorMessage) {
                SDKUtil.showToast(mActivity, "发送失败，请重试！");
            }

            @Override
            public void onResponse(String response) {
                Debug.d(response);
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.optInt("code") == 0) {
                        //请求成功
                        SDKUtil.showToast(mActivity, "验证码发送成功");
                        // The button stays unclickable until the countdown ends; a failed request
                        // leaves it clickable for a retry.
                        mGetCodeBtn.setClickable(false);
                        mHandler.post(timingRunnable);
                    } else {
                        try {
                            JSONObject data = new JSONObject(result.optString("data"));
                            SDKUtil.showToast(mActivity, data.optString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
        // Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND; only alpha is
        // restored later, and the flag stays set.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }
}

/*
 * Shows the home page of the floating panel: four tappable ball items, a scaling animation on the
 * middle one, and a signed POST that fetches home data for the logged-in user. initView binds the
 * views and sends every click to onClick, which opens the withdrawal or sign-in page by fragment
 * class name, starts sharing, or switches the host activity to the integral wall tab. initData
 * runs the request and then starts the animation. The request is skipped with a toast when
 * MiniDataApplication.userInfo holds no user ID.
 */
package com.data.datasdk.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autosize.tes.R;
import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.activity.HomeFloatActivity;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.StartFragmentUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.wz.util.WxShareUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    private RelativeLayout mMiddleRl, mShareRl, mSignineRl, mIntegralwallRl;
    private ImageView mMiddleCircleIv;
    private TextView mMiddleTextTv;


    @Override
    protected int setLayoutResourceID() {
        // The layout is looked up by its resource name at runtime through DGResUtil rather than
        // through a generated R constant.
        return DGResUtil.getResId("wz_fragment_home", "layout");
    }

    @Override
    public void initView(View view) {
        mMiddleRl = view.findViewById(R.id.wz_ic_middle_ball_item);
        mShareRl = view.findViewById(R.id.wz_ic_share_ball_item);
        mSignineRl = view.findViewById(R.id.wz_ic_signin_ball_item);
        mIntegralwallRl = view.findViewById(R.id.wz_ic_integralwall_ball_item);
        // The score icon and text are looked up inside the middle item, not the whole page, so
        // they must be children of it in the layout.
        mMiddleCircleIv = mMiddleRl.findViewById(R.id.wz_icon_middle_circel_iv);
        mMiddleTextTv = mMiddleRl.findViewById(R.id.wz_icon_middle_circel_score_tv);

        // All four ball items share this fragment as their click listener, so onClick tells them
        // apart only by view id.
        mMiddleRl.setOnClickListener(this);
        mShareRl.setOnClickListener(this);
        mSignineRl.setOnClickListener(this);
        mIntegralwallRl.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The request is only fired here and its reply comes back later through the callback, so
        // the animation starts right away without waiting on the network.
        getData();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.wz_scale_anim);
        mMiddleRl.startAnimation(anim);
    }


    private void getData() {
        // A logged-in user means a userInfo with a non-empty uid; without one nothing is sent and
        // the user only sees the login toast.
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(getActivity(), "请先登陆");
            return;
        }
        HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(getActivity());
        map.put("uid", MiniDataApplication.userInfo.getUid());

        // The sign is built from the map as it stands here, common device fields plus uid, so any
        // parameter it should cover must be put before this call; the sign itself is added last.
        String sign = SDKUtil.createWZSign(map, "SDK");
        map.put("sign", sign);
        UrlHttpUtil.post("https://api.minidata.example/wz/data/getDataForIndex", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onResponse(String response) {
                Debug.d("WX_HOMEFORINDEX = " + response);
                // A reply that is not valid JSON, or a data field that is not a JSON object, ends
                // in the JSONException catch and is only logged.
                try {
                    JSONObject json = new JSONObject(response);
                    String data = json.optString("data");

                    //0代表成功，其他失败
                    if (json.optInt("code") == 0) {
                        // optString yields an empty string for a missing key, so an absent data
                        // field is skipped here instead of being parsed.
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonData = new JSONObject(data);
                            jsonData.optString("title");
                            jsonData.optString("subtitle");
                            jsonData.optString("link");
                            jsonData.optString("desc");
                            jsonData.optString("pics");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the routing below depends only on the view id.
        super.onClick(v);

        // The integral wall branch casts the host to HomeFloatActivity, so this fragment must only
        // be hosted by that activity; tab index 2 selects the wall page.
        int id = v.getId();
        if (id == R.id.wz_ic_middle_ball_item) { //中间图标 进入提现
            // Pages are opened by their fully qualified class name plus a title, so renaming or
            // moving CashWithdrawalFragment or SignInDetailFragment breaks these strings.
            StartFragmentUtil.startFragment("提现", "com.data.datasdk.fragment.CashWithdrawalFragment", getActivity());
        } else if (id == R.id.wz_ic_share_ball_item) {//每日分享
            WxShareUtils.getShareData(getActivity());
        } else if (id == R.id.wz_ic_signin_ball_item) {//每日签到
            StartFragmentUtil.startFragment("每日签到", "com.data.datasdk.fragment.SignInDetailFragment", getActivity());
        } else if (id == R.id.wz_ic_integralwall_ball_item) {//积分墙
            ((HomeFloatActivity)getActivity()).setTab(2);
        }
    }
}

/*
 * Shows a seven-day sign-in strip and lets the user claim a day. initData fetches the day list,
 * parses each JSON entry into a SigninDetail appended to mSignDetailData, then setSigninDetailList
 * paints entries by position onto seven fixed item views. A click on an item maps back to the same
 * index, and startSignin posts a claim only when that entry's status is 3; on success it sets the
 * status to 1 and repaints the tile. The list is shared between the fetch callback and click
 * handling, so clicks do nothing until the fetch has filled it.
 */
package com.data.datasdk.fragment;

import android.view.View;
import android.widget.TextView;

import com.autosize.tes.R;
import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.modle.SigninDetail;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInDetailFragment extends BaseFragment {

    /**
     * postion 0
     */
    private View mWz_signin_detail_item_1;
    /**
     * Every item view holds its title and score labels under the same child ids, so only the
     * parent view tells the seven rows apart.
     */
    private TextView mWz_signin_detail_item_1_title;
    private TextView mWz_signin_detail_item_1_core;
    /**
     * postion 1
     */
    private View mWz_signin_detail_item_2;
    private TextView mWz_signin_detail_item_2_title;
    private TextView mWz_signin_detail_item_2_core;
    /**
     * postion 2
     */
    private View mWz_signin_detail_item_3;
    private TextView mWz_signin_detail_item_3_title;
    private TextView mWz_signin_detail_item_3_core;
    /**
     * postion 3
     */
    private View mWz_signin_detail_item_4;
    private TextView mWz_signin_detail_item_4_title;
    private TextView mWz_signin_detail_item_4_core;
    /**
     * postion 4
     */
    private View mWz_signin_detail_item_5;
    private TextView mWz_signin_detail_item_5_title;
    private TextView mWz_signin_detail_item_5_core;
    /**
     * postion 5
     */
    private View mWz_signin_detail_item_6;
    private TextView mWz_signin_detail_item_6_title;
    private TextView mWz_signin_detail_item_6_core;
    /**
     * postion 6
     */
    private View mWz_signin_detail_item_7;
    private TextView mWz_signin_detail_item_7_title;
    private TextView mWz_signin_detail_item_7_core;


    /**
     * Kept in server order: index 0 goes to item 1 and index 6 to item 7, and entries past the
     * seventh are stored but never shown; this class only appends to it.
     */
    ArrayList<SigninDetail> mSignDetailData = new ArrayList<SigninDetail>();

    @Override
    protected int setLayoutResourceID() {
        // The layout is passed to DGResUtil by name and resource type rather than as an R
        // constant.
        return DGResUtil.getResId("dgyx_activity_signin_detail", "layout");
    }

    @Override
    public void initView(View v) {

        // Each item view registers this fragment as its click listener; onClick then tells the
        // items apart by view id.
        mWz_signin_detail_item_1 = v.findViewById(R.id.wz_signin_detail_item_1);
        mWz_signin_detail_item_1_title = mWz_signin_detail_item_1.findViewById(R.id.wz_signin_detail_title);
        mWz_signin_detail_item_1_core = mWz_signin_detail_item_1.findViewById(R.id.wz_signin_detail_core);
        mWz_signin_detail_item_1.setOnClickListener(this);

        mWz_signin_detail_item_2 = v.findViewById(R.id.wz_signin_detail_item_2);
        mWz_signin_detail_item_2_title = mWz_signin_detail_item_2.findViewById(R.id.wz_signin_detail_title);
        mWz_signin_detail_item_2_core = mWz_signin_detail_item_2.findViewById(R.id.wz_signin_detail_core);
        mWz_signin_detail_item_2.setOnClickListener(this);

        mWz_signin_detail_item_3 = v.findViewById(R.id.wz_signin_detail_item_3);
        mWz_signin_detail_item_3_title = mWz_signin_detail_item_3.findViewById(R.id.wz_signin_detail_title);
        mWz_signin_detail_item_3_core = mWz_signin_detail_item_3.findViewById(R.id.wz_signin_detail_core);
        mWz_signin_detail_item_3.setOnClickListener(this);

        mWz_signin_detail_item_4 = v.findViewById(R.id.wz_signin_detail_item_4);
        mWz_signin_detail_item_4_title = mWz_signin_detail_item_4.findViewById(R.id.wz_signin_detail_title);
        mWz_signin_detail_item_4_core = mWz_signin_detail_item_4.findViewById(R.id.wz_signin_detail_core);
        mWz_signin_detail_item_4.setOnClickListener(this);

        mWz_signin_detail_item_5 = v.findViewById(R.id.wz_signin_detail_item_5);
        mWz_signin_detail_item_5_title = mWz_signin_detail_item_5.findViewById(R.id.wz_signin_detail_title);
        mWz_signin_detail_item_5_core = mWz_signin_detail_item_5.findViewById(R.id.wz_signin_detail_core);
        mWz_signin_detail_item_5.setOnClickListener(this);

        mWz_signin_detail_item_6 = v.findViewById(R.id.wz_signin_detail_item_6);
        mWz_signin_detail_item_6_title = mWz_signin_detail_item_6.findViewById(R.id.wz_signin_detail_title);
        mWz_signin_detail_item_6_core = mWz_signin_detail_item_6.findViewById(R.id.wz_signin_detail_core);
        mWz_signin_detail_item_6.setOnClickListener(this);

        mWz_signin_detail_item_7 = v.findViewById(R.id.wz_signin_detail_item_7);
        mWz_signin_detail_item_7_title = mWz_signin_detail_item_7.findViewById(R.id.wz_signin_detail_title);
        mWz_signin_detail_item_7_core = mWz_signin_detail_item_7.findViewById(R.id.wz_signin_detail_core);
        mWz_signin_detail_item_7.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only starts the request, so the tiles keep their layout defaults until the response
        // arrives.
        getSignDetailData();
    }

    private void setSigninDetailList() {
        if (mSignDetailData == null && mSignDetailData.size() <= 0) {
            return;
        }
        // The loop index picks the tile, so indexes 7 and above match no case and are skipped.
        for (int i = 0; i < mSignDetailData.size(); i++) {
            SigninDetail item = mSignDetailData.get(i);
            switch (i) {
                case 0:
                    setSigninStyle(item, mWz_signin_detail_item_1, mWz_signin_detail_item_1_title, mWz_signin_detail_item_1_core, i);
                    break;
                case 1:
                    setSigninStyle(item, mWz_signin_detail_item_2, mWz_signin_detail_item_2_title, mWz_signin_detail_item_2_core, i);
                    break;
                case 2:
                    setSigninStyle(item, mWz_signin_detail_item_3, mWz_signin_detail_item_3_title, mWz_signin_detail_item_3_core, i);
                    break;
                case 3:
                    setSigninStyle(item, mWz_signin_detail_item_4, mWz_signin_detail_item_4_title, mWz_signin_detail_item_4_core, i);
                    break;
                case 4:
                    setSigninStyle(item, mWz_signin_detail_item_5, mWz_signin_detail_item_5_title, mWz_signin_detail_item_5_core, i);
                    break;
                case 5:
                    setSigninStyle(item, mWz_signin_detail_item_6, mWz_signin_detail_item_6_title, mWz_signin_detail_item_6_core, i);
                    break;
                case 6:
                    setSigninStyle(item, mWz_signin_detail_item_7, mWz_signin_detail_item_7_title, mWz_signin_detail_item_7_core, i);
                    break;
            }
        }
    }

    /**
     * Status 1 sets the claimed background, 2 sets the other background plus a white title, and 3
     * keeps the layout look but is the only state startSignin will claim; any other value changes
     * just the text.
     */
    private void setSigninStyle(SigninDetail item, View dayView, TextView titleTv, TextView scoreTv, int i) {
        switch (item.getStatu()) {
            case 1:
                //已完成
                dayView.setBackgroundResource(R.drawable.wz_signined_shape);
                break;
            case 2:
                dayView.setBackgroundResource(R.drawable.wz_signin_shape);
                titleTv.setTextColor(getResources().getColor(R.color.dgyx_textColor_white));
                break;
            case 3:
                //可领取状态
                break;
        }
        titleTv.setText(item.getWeek());
        // For example, a score of 10 is shown as "+10".
        scoreTv.setText("+" + item.getScore());
    }

    private void getSignDetailData() {
        // Starts from the common device parameters; uid and token are added before the sign is
        // computed, so the signature covers them but not itself, and adding sign earlier would
        // change the value it is computed from.
        HashMap<String, String> param = CommonParmas.getCommonDeviceInfo(getActivity());
        // MiniDataApplication.userInfo must already be set here, or this line throws before any
        // request is sent.
        param.put("uid", MiniDataApplication.userInfo.getUid());
        param.put("token", MiniDataApplication.userInfo.getToken());
        String sign = SDKUtil.createWZSign(param, "SDK");
        param.put("sign", sign);
        UrlHttpUtil.post("https://api.signin.example/wz/data/getDataForDailysign", param, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int i, String s) {
                if (isAdded()) { // the page may have closed before the answer came
                    SDKUtil.showToast(getActivity(), "请检查网络情况");
                }
            }

            @Override
            public void onResponse(String s) {
                Debug.d(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Read as a string first and parsed as an array only when the code says
                    // success.
                    String data = jsonObject.optString("data");
                    // Code 0 means success; any other code shows the server's message instead.
                    if (jsonObject.optInt("code") == 0) {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If an element is not an object, the cast throws: entries added
                            // before it stay in the list and the repaint below is skipped.
                            JSONObject signObject = (JSONObject) jsonArray.get(i);
                            Debug.d("jsonObject =" + signObject);
                            SigninDetail item = new SigninDetail();
                            // optInt and optString give 0 and an empty string for missing keys, so
                            // a missing status becomes 0, which matches no case in setSigninStyle.
                            item.setScore(signObject.optInt("score"));
                            item.setSignDays(signObject.optInt("sign_days"));
                            item.setStatu(signObject.optInt("status"));
                            item.setTime(signObject.optString("date_time"));
                            item.setWeek(signObject.optString("week_day"));
                            mSignDetailData.add(item);
                        }
                        // Repaints once, after every entry has been added.
                        setSigninDetailList();
                    } else {
                        SDKUtil.showToast(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The index passed below for each id matches the tile order used in setSigninDetailList.
        int i = v.getId();
        if (i == R.id.wz_signin_detail_item_1) {
            startSignin(0, mWz_signin_detail_item_1);
        } else if (i == R.id.wz_signin_detail_item_2) {
            startSignin(1, mWz_signin_detail_item_2);
        } else if (i == R.id.wz_signin_detail_item_3) {
            startSignin(2, mWz_signin_detail_item_3);
        } else if (i == R.id.wz_signin_detail_item_4) {
            startSignin(3, mWz_signin_detail_item_4);
        } else if (i == R.id.wz_signin_detail_item_5) {
            startSignin(4, mWz_signin_detail_item_5);
        } else if (i == R.id.wz_signin_detail_item_6) {
            startSignin(5, mWz_signin_detail_item_6);
        } else if (i == R.id.wz_signin_detail_item_7) {
            startSignin(6, mWz_signin_detail_item_7);
        }
    }

    /**
     * i is the index into mSignDetailData, and item is the tile to repaint if the claim succeeds.
     */
    private void startSignin(int i, final View item) {
        if (i >= mSignDetailData.size()) {
            return; // the days have not come back yet
        }
        final SigninDetail signinDetail = mSignDetailData.get(i);
        // Only status 3 sends a request; status 1 shows the already-signed message, and 2 or any
        // other value does nothing.
        if (signinDetail.getStatu() == 3) {
            Debug.d(signinDetail.toString());
            HashMap<String, String> param = CommonParmas.getCommonDeviceInfo(getActivity());
            param.put("uid", MiniDataApplication.userInfo.getUid());
            param.put("token", MiniDataApplication.userInfo.getToken());
            String sign = SDKUtil.createWZSign(param, "SDK");
            param.put("sign", sign);
            // The claim carries only the user and signature parameters, not which day was tapped.
            UrlHttpUtil.post("https://api.signin.example/wz/log/dailysign", param, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int i, String s) {
                    if (isAdded()) {
                        SDKUtil.showToast(getActivity(), "请检查网络情况");
                    }
                }

                @Override
                public void onResponse(String s) {
                    Debug.d(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (jsonObject.optInt("code") == 0) {
                            SDKUtil.showToast(getActivity(), "恭喜签到成功");
                            // Updating the cached entry means a second tap on this tile takes the
                            // status-1 branch and sends no new request; the title colour is left
                            // unchanged.
                            signinDetail.setStatu(1);
                            item.setBackgroundResource(R.drawable.wz_signined_shape);

                        } else {
                            SDKUtil.showToast(getActivity(), dataObject.optString("tipsMessage"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (signinDetail.getStatu() == 1) {
            SDKUtil.showToast(getActivity(), "您今天已经签到过了");
        }

    }

}

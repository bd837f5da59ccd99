/*
 * Lists the tasks a user can do to earn points in a pull-to-refresh list, and lets the list switch
 * the host activity's tab. initData stores the result of SystemUtil.queryFilterAppInfo and starts
 * getData, which posts the signed uid to the score-list endpoint. fillData turns the returned
 * array into EarnPoint rows and hands them to the adapter, and both outcomes of the request call
 * reflashComplete. The adapter calls back through IntegralwallCallBack, whose changeTab forwards
 * to HomeFloatActivity.
 */
package com.data.datasdk.fragment;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.activity.HomeFloatActivity;
import com.data.datasdk.adapter.EarnpointsAdapter;
import com.data.datasdk.callback.IntegralwallCallBack;
import com.data.datasdk.modle.EarnPoint;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.SystemUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚取积分
 */
public class EarnPointsFragment extends BaseFragment implements RefreshListView.IReflashListener, IntegralwallCallBack {

    private ArrayList<EarnPoint> mData;
    private EarnpointsAdapter earnPointsAdapter;
    private RefreshListView mListView;
    private List<ApplicationInfo> applicationInfos;

    @Override
    protected int setLayoutResourceID() {
        return DGResUtil.getResId("dgyx_float_fragment_earnpoints", "layout");
    }

    @Override
    public void initView(View mView) {
        mListView = mView.findViewById(DGResUtil.getResId("wz_earnpoints_listview", "id"));
        earnPointsAdapter = new EarnpointsAdapter(getActivity());
        earnPointsAdapter.setListener(this);

        mListView.setIReflashListener(this);
        mListView.setDivider(new ColorDrawable(getResources().getColor(DGResUtil.getResId("dgyx_listview_bg", "color"))));//设置listview条目分割线颜色
        mListView.setDividerHeight(SDKUtil.dp2px(getActivity(), 5.0F));//设置分割线的高度

        mListView.setAdapter(earnPointsAdapter);
    }

    @Override
    public void initData() {
        applicationInfos = SystemUtil.queryFilterAppInfo(getActivity());
        mData = new ArrayList<>();
        getData();
    }

    /**
     * 请求赚取积分列表数据
     */
    private void getData() {
        // The list is cleared before the login check, so each successful response replaces the
        // rows instead of appending to them.
        mData.clear();
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(getActivity(), "请先登陆");
        } else {
            Debug.d("mData = " + mData.size());
            HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(mActivity);
            map.put("uid", MiniDataApplication.userInfo.getUid());

            String sign = SDKUtil.createWZSign(map, "SDK");
            map.put("sign", sign);

            UrlHttpUtil.post("https://api.gamesdk.example/wz/data/getDataForScoreArrs", map, new CallBackUtil.CallBackString() {

                @Override
                public void onFailure(int code, String errorMessage) {
                    // The refresh state is also ended when the request fails, so a failed load
                    // does not leave the list refreshing.
                    mListView.reflashComplete();
                }

                @Override
                public void onResponse(String response) {
                    Debug.d("WX_EARNPOINTS = " + response);
                    fillData(response);
                    mListView.reflashComplete();
                }
            });
        }
    }

    /**
     * 填数据
     */
    private void fillData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String dataStr = json.optString("data");

            if (json.optInt("code") == 0) {

                // Here "data" is an array, read as a string and parsed again. When it is missing,
                // this throws and the catch skips the adapter update.
                JSONArray jsonArray = new JSONArray(dataStr);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Debug.d("jsonObject =" + jsonObject);

                    EarnPoint bean = new EarnPoint();

                    bean.setDesc(jsonObject.optString("desc"));
                    bean.setIcon(jsonObject.optString("icon"));
                    bean.setName(jsonObject.optString("name"));
                    // A missing is_can reads as false, and a missing score or typeid reads as 0.
                    bean.setCan(jsonObject.optBoolean("is_can"));
                    bean.setScore(jsonObject.optInt("score"));
                    bean.setTypeId(jsonObject.optInt("typeid"));

                    mData.add(bean);

                    mListView.reflashComplete();
                }
            }
            // This runs whatever the code is. With a non-zero code, mData is still the empty list
            // left by getData, so the adapter shows no rows.
            earnPointsAdapter.setData(mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReflash() {
        // A pull only ends the refresh state and makes no new request, so the rows reload only
        // through initData.
        mListView.reflashComplete();
    }

    @Override
    public void changeTab(int tabIndex) {
        // The fragment must be hosted by HomeFloatActivity, or this cast throws
        // ClassCastException.
        HomeFloatActivity homeFloatActivity = (HomeFloatActivity) getActivity();
        homeFloatActivity.setTab(tabIndex);
    }
}

/*
 * Lists the user's score history page by page in a pull-to-refresh list. The field index holds the
 * next page to request: initView sets it to 1, initData creates the row list and loads that page,
 * and each refresh asks for the current page. fillData appends the parsed rows and advances index
 * only after a reply with code 0. Loading page 1 clears the collected rows first, and onDetach
 * sets index back to 1, so the next attach starts the list over.
 */
package com.data.datasdk.fragment;

import android.text.TextUtils;
import android.view.View;

import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.adapter.IntegralDetailAdapter;
import com.data.datasdk.modle.IntegralDetail;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegraDetailFragment extends BaseFragment implements RefreshListView.IReflashListener {
    private RefreshListView mListView;
    private IntegralDetailAdapter mAdapter;
    private ArrayList<IntegralDetail> mData;
    private int index;
    /**
     * Sent as perPage with every request.
     */
    private int pageSize = 10;

    @Override
    protected int setLayoutResourceID() {
        return DGResUtil.getResId("wz_item_mine_integraldetail", "layout");
    }

    @Override
    public void initView(View view) {
        // index must be set before initData runs, because the first load reads it.
        index=1;
        mListView = view.findViewById(DGResUtil.getResId("wz_mine_integraldetail_listview", "id"));
        mAdapter=new IntegralDetailAdapter(getActivity());
        mListView.setIReflashListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // mData is only created here, so getData and fillData must not run before initData.
        mData = new ArrayList<>();
        getData(index);
    }

    @Override
    public void onReflash() {
        getData(index);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        index=1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The parameter shadows the field of the same name; only fillData moves the field forward.
     */
    private void getData(int index) {
        // Clearing happens before the login check, so a logged-out first load still empties the
        // list.
        if (index==1){
            mData.clear();
        }
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(getActivity(), "请先登陆");
            return;
        }
        Debug.d("mData = " + mData.size());
        HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(mActivity);
        map.put("uid", MiniDataApplication.userInfo.getUid());
        // Both numbers go out as strings, e.g. page "1" and perPage "10" on the first load.
        map.put("page", index + "");
        map.put("perPage", pageSize + "");

        String sign = SDKUtil.createWZSign(map, "SDK");
        map.put("sign", sign);
        UrlHttpUtil.post("https://api.minidata.example/wz/data/getDataForScoreDetails", map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String msg) {
                // Ending the refresh on failure keeps the list from staying in its loading state.
                mListView.reflashComplete();
            }

            @Override
            public void onResponse(String response) {
                Debug.d("WX_INTEGRALDETAIL = " + response);
                fillData(response);
                mListView.reflashComplete();
            }
        });
    }

    /**
     * Expects {code, data: {items: [...]}}. Each item becomes an IntegralDetail with score, time,
     * type and url copied as strings, which are empty where a key is absent.
     */
    private void fillData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String data = json.optString("data");
            //0代表成功，其他失败
            if (json.optInt("code") == 0) {
                JSONObject jsonitems = new JSONObject(data);
                String items = jsonitems.optString("items");
                // An empty items string returns before both the index step and the adapter update,
                // so the next refresh asks for the same page again.
                if (TextUtils.isEmpty(items)) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(items);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Debug.d("jsonObject =" + jsonObject);
                    IntegralDetail mDatum = new IntegralDetail();
                    mDatum.setScore(jsonObject.optString("score"));
                    mDatum.setTime(jsonObject.optString("time"));
                    mDatum.setType(jsonObject.optString("type"));
                    mDatum.setUrl(jsonObject.optString("url"));

                    mData.add(mDatum);
                    mListView.reflashComplete();
                }

                // Advances once per successful reply, e.g. from 1 to 2 after the first page, even
                // when the items array was empty.
                index++;
            } else {
                SDKUtil.showToast(getActivity(), "请检查网络设置");
            }
            // The adapter always receives the whole accumulated list, also after a non-zero code.
            mAdapter.setData(mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows the user's score, an explanatory text and a grid of withdrawal products, and submits a
 * withdrawal order for the product picked in the grid. initData loads all three from the
 * order-data endpoint. The grid adapter reports the tapped product through cashMoney, which stores
 * it in mProduct, and the button's onClick then posts an order built from that product. The order
 * result reaches the user as a toast.
 */
package com.data.datasdk.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.autosize.tes.R;
import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.adapter.MineCashGridAdapter;
import com.data.datasdk.callback.CashWithdrawalCallBack;
import com.data.datasdk.modle.CashProduct;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class CashWithdrawalFragment extends BaseFragment implements CashWithdrawalCallBack {

    private TextView mCashwithdrawalTotalscore;
    private TextView mCashwithdrawalContent;
    private NoScrollGridView mCashwithdrawalGridView;
    private Button mCashwithdrawalBtn;
    private ArrayList<CashProduct> mData = new ArrayList<>();
    /**
     * The product most recently chosen in the grid. It stays null until cashMoney runs, and
     * onClick refuses to submit while it is null.
     */
    private CashProduct mProduct;
    private MineCashGridAdapter mAdapter;
    private String totalScore;
    private String content;

    @Override
    protected int setLayoutResourceID() {
        return DGResUtil.getResId("dgyx_wz_detail_cashwithdrawal", "layout");
    }

    @Override
    public void initView(View mView) {
        mCashwithdrawalTotalscore = mView.findViewById(R.id.wz_cashwithdrawal_totalscore);
        mCashwithdrawalContent = mView.findViewById(R.id.wz_cashwithdrawal_content);
        mCashwithdrawalGridView = mView.findViewById(R.id.wz_cashwithdrawal_gridview);
        mCashwithdrawalBtn = mView.findViewById(R.id.wz_cashwithdrawal_btn);
        // The fragment itself is the button's listener, so onClick below handles taps on this
        // button.
        mCashwithdrawalBtn.setOnClickListener(this);

        mAdapter = new MineCashGridAdapter(getActivity());
        // The adapter calls cashMoney with the tapped product; this is the only place mProduct
        // gets set.
        mAdapter.setListener(this);

        mCashwithdrawalGridView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(getActivity(), "请先登陆");
        } else {
            HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(mActivity);
            map.put("uid", MiniDataApplication.userInfo.getUid());

            String sign = SDKUtil.createWZSign(map, "SDK");
            map.put("sign", sign);

            UrlHttpUtil.post("https://api.gamesdk.example/wz/data/getDataForOrder", map, new CallBackUtil.CallBackString() {

                @Override
                public void onFailure(int code, String errorMessage) {

                }

                @Override
                public void onResponse(String response) {
                    Debug.d("WX_CASHWITHDRAWALDETAIL = " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = new JSONObject(json.optString("data"));
                        int code = json.optInt("code");
                        if (code == 0) {
                            // Score and text are shown before the products are parsed. A response
                            // with a missing or malformed products field still updates both,
                            // because the JSONArray parse throws only afterwards and the catch
                            // absorbs it.
                            totalScore = data.optString("u_score");
                            // An empty value leaves whatever text the layout already shows.
                            if (!TextUtils.isEmpty(totalScore)) {
                                mCashwithdrawalTotalscore.setText(totalScore);
                            }

                            content = data.optString("text");
                            if (!TextUtils.isEmpty(content)) {
                                mCashwithdrawalContent.setText(content);
                            }

                            Debug.d("totalScore =" + totalScore);
                            Debug.d("content =" + content);

                            JSONArray jsonArray = new JSONArray(data.optString("products"));
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each element must be a JSON object. Otherwise this cast throws
                                // ClassCastException, which the JSONException catch does not
                                // cover.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Debug.d("productJson =" + jsonObject);

                                CashProduct bean = new CashProduct();

                                bean.setPid(jsonObject.optString("pid"));
                                bean.setPrice(jsonObject.optString("price"));
                                bean.setPname(jsonObject.optString("pname"));
                                // The score is kept as an int, while pid, price and pname stay
                                // strings exactly as the server sent them.
                                bean.setScore(jsonObject.optInt("score"));

                                mData.add(bean);
                            }
                            // The adapter is updated once, after the whole array has been read.
                            mAdapter.setData(mData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void cashMoney(CashProduct bean) {
        this.mProduct = bean;
    }

    @Override
    public void onClick(View v) {
        // Guards the order against an empty selection; without it the map below would dereference
        // a null product.
        if (mProduct == null) {
            SDKUtil.showToast(getActivity(), "请选择提现金额");
            return;
        }
        HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(mActivity);
        map.put("uid", MiniDataApplication.userInfo.getUid());
        // The score is sent as its decimal string, for example 500 becomes "500". The amount
        // carries the product's price string unchanged.
        map.put("score", "" + mProduct.getScore());
        map.put("amount", mProduct.getPrice());
        map.put("pid", mProduct.getPid());
        map.put("pname", mProduct.getPname());
        // Every order is sent with level "0".
        map.put("level", "0");

        String sign = SDKUtil.createWZSign(map, "SDK");
        map.put("sign", sign);

        UrlHttpUtil.post("https://api.gamesdk.example/wz/api/order", map, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(int code, String errorMessage) {

            }

            @Override
            public void onResponse(String response) {
                Debug.d("WX_CASHWITHDRAWALDETAIL = " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The data object is parsed before the code is checked. A response without it
                    // throws here and shows no toast, even when the code is 0.
                    JSONObject dataJson = new JSONObject(json.optString("data"));
                    int code = json.optInt("code");
                    if (code == 0) {
                        SDKUtil.showToast(getActivity(), "恭喜您提现成功");
                    } else {
                        SDKUtil.showToast(getActivity(), dataJson.optString("tipsMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

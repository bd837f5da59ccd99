/*
 * Shows the account page, with the user ID or a login entry above a grid of six shortcuts.
 * initView binds the views and calls initData itself. initData hands this fragment to
 * CallBackManager for login status callbacks, fills the account text by login state, and builds
 * the grid items, each pairing a title and drawable with a fully qualified fragment class name.
 * While logged out the account text is clickable and onClick starts login through FloatApi; once
 * login is reported, changeStatu shows the ID and drops that click handler.
 */
package com.data.datasdk.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.autosize.tes.R;
import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.adapter.MineFragmentGridAdapter;
import com.data.datasdk.callback.CallBackManager;
import com.data.datasdk.callback.ChangeLoginStatuCallBack;
import com.data.datasdk.modle.MineGrid;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.floatwindow.FloatApi;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements ChangeLoginStatuCallBack {
    private GridView mGridView;
    private MineFragmentGridAdapter mAdapter;
    private TextView mAccountTv;
    private ArrayList<MineGrid> mData;


    @Override
    protected int setLayoutResourceID() {
        return DGResUtil.getResId("wz_fragment_mine", "layout");
    }

    @Override
    public void initView(View view) {
        // The account text is found through the generated R id, while the grid is found by name
        // through DGResUtil; both ids must exist in wz_fragment_mine.
        mAccountTv = view.findViewById(R.id.wz_mine_account_tv);
        mGridView = view.findViewById(DGResUtil.getResId("wz_mine_item_gridview", "id"));
        mAdapter = new MineFragmentGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        // The account text and grid are filled as soon as the views are bound.
        initData();
    }


    /**
     * Expects MiniDataApplication.userInfo to be set when the login callback fires, because it
     * reads the uid directly.
     */
    @Override
    public void changeStatu() {
        mAccountTv.setText("用户ID:" + MiniDataApplication.userInfo.getUid());
        mAccountTv.setFocusable(false);
        mAccountTv.setOnClickListener(null);
    }

    @Override
    public void initData() {
        // Passes this fragment to CallBackManager so that changeStatu can be called once the login
        // state changes.
        CallBackManager.initSdkCallBack(this);
        Debug.d("MineFragment initData");
        // Logged in means a userInfo with a non-empty uid. Otherwise the text becomes a login link
        // and a toast asks the user to log in.
        if (MiniDataApplication.userInfo != null && !TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            mAccountTv.setText("用户ID:" + MiniDataApplication.userInfo.getUid());
            // Only focus changes in this branch; no click listener is set, so a logged-in user's
            // ID is not tappable.
            mAccountTv.setFocusable(false);

        } else {
            mAccountTv.setText("登陆");
            SDKUtil.showToast(getActivity(), "请先登陆");
            mAccountTv.setOnClickListener(this);
            mAccountTv.setFocusable(true);
        }
        // A new list is built on every call, so calling initData again rebuilds the grid rather
        // than adding to it.
        mData = new ArrayList<MineGrid>();

        // setId takes a drawable resource, and setFragmentTilte takes the class name of the page
        // the item stands for, so these strings must match the real classes.
        MineGrid bindPhoneMineGridBean = new MineGrid();
        bindPhoneMineGridBean.setTitle("绑定手机");
        bindPhoneMineGridBean.setId(R.drawable.minigame_tab_money_select);
        bindPhoneMineGridBean.setFragmentTilte("com.data.datasdk.fragment.BindPhoneFragment");
        mData.add(bindPhoneMineGridBean);

        MineGrid switchMineGridBean = new MineGrid();
        switchMineGridBean.setTitle("切换账号");
        switchMineGridBean.setId(R.drawable.minigame_tab_points_select);
        switchMineGridBean.setFragmentTilte("com.data.datasdk.fragment.SwitchAccountFragment");
        mData.add(switchMineGridBean);

        MineGrid cashMineGridBean = new MineGrid();
        cashMineGridBean.setTitle("提现");
        cashMineGridBean.setId(R.drawable.minigame_tab_money_select);
        cashMineGridBean.setFragmentTilte("com.data.datasdk.fragment.CashWithdrawalFragment");
        mData.add(cashMineGridBean);

        MineGrid integralDetailMineGridBean = new MineGrid();
        integralDetailMineGridBean.setTitle("积分明细");
        integralDetailMineGridBean.setId(R.drawable.minigame_tab_points_select);
        integralDetailMineGridBean.setFragmentTilte("com.data.datasdk.fragment.IntegraDetailFragment");
        mData.add(integralDetailMineGridBean);

        MineGrid contactMineGridBean = new MineGrid();
        contactMineGridBean.setTitle("联系客服");
        contactMineGridBean.setId(R.drawable.minigame_tab_points_select);
        contactMineGridBean.setFragmentTilte("com.data.datasdk.fragment.ContactServiceFragment");
        mData.add(contactMineGridBean);

        mAdapter.setData(mData);

        MineGrid realnameMineGridBean = new MineGrid();
        realnameMineGridBean.setTitle("实名认证");
        realnameMineGridBean.setId(R.drawable.minigame_tab_points_select);
        realnameMineGridBean.setFragmentTilte("com.data.datasdk.fragment.RealNameFragment");
        mData.add(realnameMineGridBean);

        // This last setData hands the adapter all six items, in the order they were added: bind
        // phone, switch account, withdrawal, score details, contact service, real name.
        mAdapter.setData(mData);
    }

    /**
     * This listener is only set on the account text while logged out, so every click here is a
     * login request; unlike HomeFragment, it does not call super.onClick.
     */
    @Override
    public void onClick(View v) {
        FloatApi.getInstance().wzlogin();
    }

}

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

/**
 * Account page; it registers itself with CallBackManager so login changes can update the account
 * label.
 */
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
    public void initView(View headerView) {
        mAccountTv = headerView.findViewById(R.id.wz_mine_account_tv);
        mGridView = headerView.findViewById(R.layout.wz_fragment_mine);
        mGridView = headerView.findViewById(DGResUtil.getResId("wz_mine_item_gridview", "id"));
        mAdapter = new MineFragmentGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        // initData is called from here, so it runs once while the view is built, in addition to
        // any call from the base class.
        initData();
    }


    @Override
    public void changeStatu() {
        mAccountTv.setText("用户ID:" + MiniDataApplication.userInfo.getUid());
        mAccountTv.setFocusable(false);
        mAccountTv.setOnClickListener(null);
    }

    /**
     * The account label becomes a login button only when logged out; when logged in it has no
     * click listener, so onClick cannot fire from it.
     */
    @Override
    public void initData() {
        CallBackManager.initSdkCallBack(this);
        Debug.d("MineFragment initData");
        if (MiniDataApplication.userInfo != null && !TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            mAccountTv.setText("用户ID:" + MiniDataApplication.userInfo.getUid());
            mAccountTv.setFocusable(false);

        } else {
            mAccountTv.setText("登陆");
            SDKUtil.showToast(getActivity(), "请先登陆");
            mAccountTv.setOnClickListener(this);
            mAccountTv.setFocusable(true);
        }
        // The grid shows entries in insertion order. Each entry opens the fragment named by its
        // class string, so those classes must keep these names.
        mData = new ArrayList<MineGrid>();

        MineGrid sMineGridBean = new MineGrid();
        sMineGridBean.setTitle("绑定手机");
        sMineGridBean.setId(R.drawable.minigame_tab_money_select);
        sMineGridBean.setFragmentTilte("com.data.datasdk.fragment.BindPhoneFragment");
        mData.add(sMineGridBean);

        MineGrid switchMineGridBean = new MineGrid();
        switchMineGridBean.setTitle("切换账号");
        switchMineGridBean.setId(R.drawable.minigame_tab_points_select);
        switchMineGridBean.setFragmentTilte("com.data.datasdk.fragment.SwitchAccountFragment");
        mData.add(switchMineGridBean);

        MineGrid sDGMineGridBean = new MineGrid();
        sDGMineGridBean.setTitle("提现");
        sDGMineGridBean.setId(R.drawable.minigame_tab_money_select);
        sDGMineGridBean.setFragmentTilte("com.data.datasdk.fragment.CashWithdrawalFragment");
        mData.add(sDGMineGridBean);

        MineGrid dDGMineGridBean = new MineGrid();
        dDGMineGridBean.setTitle("积分明细");
        dDGMineGridBean.setId(R.drawable.minigame_tab_points_select);
        dDGMineGridBean.setFragmentTilte("com.data.datasdk.fragment.IntegraDetailFragment");
        mData.add(dDGMineGridBean);

        MineGrid qDGMineGridBean = new MineGrid();
        qDGMineGridBean.setTitle("联系客服");
        qDGMineGridBean.setId(R.drawable.minigame_tab_points_select);
        qDGMineGridBean.setFragmentTilte("com.data.datasdk.fragment.ContactServiceFragment");
        mData.add(qDGMineGridBean);

        mAdapter.setData(mData);

        MineGrid realnameMineGridBean = new MineGrid();
        realnameMineGridBean.setTitle("实名认证");
        realnameMineGridBean.setId(R.drawable.minigame_tab_points_select);
        realnameMineGridBean.setFragmentTilte("com.data.datasdk.fragment.RealNameFragment");
        mData.add(realnameMineGridBean);

        // The list is bound again after the sixth entry so the grid includes real-name
        // verification.
        mAdapter.setData(mData);
    }

    @Override
    public void onClick(View v) {
        FloatApi.getInstance().wzlogin();
    }

}

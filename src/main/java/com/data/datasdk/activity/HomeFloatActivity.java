/*
 * Hosts a four-page pager screen with a bottom tab bar that highlights the tab currently shown.
 * startActivity passes the starting tab as an int extra keyed by TAG. initUI reads that extra,
 * falling back to 0, looks up every view by resource name, wires the four bar containers to
 * onClick, attaches the pager adapter, and then selects the tab. Tab clicks and setTab keep the
 * pager page and the bar highlight in step by passing the same index to both selectIndex and
 * setCurrentItem.
 */
package com.data.datasdk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.datasdk.adapter.HomeTabPagerAdapter;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.view.CustomViewPager;

public class HomeFloatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initUI; onClick and setTab use the pager and adapter without a null check, so
     * they rely on initUI having run first.
     */
    private CustomViewPager mViewPager;
    private HomeTabPagerAdapter mHomeTabPagerAdapter;
    public static final String TAG = "HomeFloatActivity";

    private ImageView mHomeTabpointsIv;
    private ImageView mHomeTabmoneyIv;
    private ImageView mHomeTabhomeIv;
    private ImageView mHomeTabMineIv;
    private TextView mHomeTabpointsTv;
    private TextView mHomeTabmoneyTv;
    private TextView mHomeTabhomeTv;
    private TextView mHomeTabMineTv;
    private TextView mTitleTv;

    /**
     * Selected tab: 0 home, 1 points, 2 money, 3 mine. These numbers match both the cases in
     * selectIndex and the pager page positions.
     */
    private int index = 0;

    /**
     * The index travels as an int extra keyed by TAG; initUI uses 0 (home) when the extra is
     * absent.
     */
    public static void startActivity(Context ctx, int index) {
        Intent intent = new Intent(ctx, HomeFloatActivity.class);
        intent.putExtra(TAG, index);
        ctx.startActivity(intent);
    }

    @Override
    public void initUI() {
        Intent intent = getIntent();
        if (intent != null)
            index = intent.getIntExtra(TAG, 0);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every view is found by resource name through DGResUtil, so renaming a layout or id in
        // XML means changing the matching string here.
        setContentView(DGResUtil.getResId("dgyx_activity_home_float", "layout"));
        mTitleTv = findViewById(DGResUtil.getResId("dgyx_home_title", "id"));
        mViewPager = findViewById(DGResUtil.getResId("home_tab_viewpager", "id"));
        findViewById(DGResUtil.getResId("dgyx_tab_bottom_points_ll", "id")).setOnClickListener(this);
        findViewById(DGResUtil.getResId("dgyx_tab_bottom_money_ll", "id")).setOnClickListener(this);
        findViewById(DGResUtil.getResId("dgyx_tab_bottom_home_ll", "id")).setOnClickListener(this);
        findViewById(DGResUtil.getResId("dgyx_tab_bottom_mine_ll", "id")).setOnClickListener(this);
        mHomeTabpointsIv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_points_iv", "id"));
        mHomeTabmoneyIv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_money_iv", "id"));
        mHomeTabhomeIv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_home_iv", "id"));
        mHomeTabMineIv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_mine_iv", "id"));
        mHomeTabpointsTv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_points_tv", "id"));
        mHomeTabmoneyTv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_money_tv", "id"));
        mHomeTabhomeTv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_home_tv", "id"));
        mHomeTabMineTv = findViewById(DGResUtil.getResId("dgyx_tab_bottom_mine_tv", "id"));
        mHomeTabPagerAdapter = new HomeTabPagerAdapter(getSupportFragmentManager());
        // The adapter is attached before setCurrentItem so the pager has pages to move to;
        // selectIndex then makes the bar match that page.
        mViewPager.setAdapter(mHomeTabPagerAdapter);
        mViewPager.setCurrentItem(index);
        selectIndex(index);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // The bar order differs from the page order: the home container maps to page 0 and the
        // points container to page 1. A view matching none of the four ids leaves index unchanged,
        // and that tab is simply reselected.
        int currentId = v.getId();
        if (currentId == DGResUtil.getResId("dgyx_tab_bottom_points_ll", "id")) {
            index = 1;
        } else if (currentId == DGResUtil.getResId("dgyx_tab_bottom_money_ll", "id")) {
            index = 2;
        } else if (currentId == DGResUtil.getResId("dgyx_tab_bottom_home_ll", "id")) {
            index = 0;
        } else if (currentId == DGResUtil.getResId("dgyx_tab_bottom_mine_ll", "id")) {
            index = 3;
        }
        selectIndex(index);
        mViewPager.setCurrentItem(index);
        // Only the click path asks the adapter to refresh; setTab just moves the page.
        mHomeTabPagerAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so the stored index is not updated here; the next click
     * sets it afresh.
     */
    public void setTab(int index) {
        selectIndex(index);
        mViewPager.setCurrentItem(index);
    }

    /**
     * Each case sets the title, gives the chosen tab its "_select" drawable and highlight color,
     * and resets the other three to their plain drawable and dark color. For example, 2 highlights
     * the money tab and dims home, points and mine. An index outside 0 to 3 matches no case and
     * leaves the bar as it was.
     */
    public void selectIndex(int index) {
        switch (index) {
            case 0:
                mTitleTv.setText("首页");
                mHomeTabpointsIv.setImageResource(DGResUtil.getResId("minigame_tab_points", "drawable"));
                setTextColor(mHomeTabpointsTv);
                mHomeTabmoneyIv.setImageResource(DGResUtil.getResId("minigame_tab_money", "drawable"));
                setTextColor(mHomeTabmoneyTv);
                mHomeTabhomeIv.setImageResource(DGResUtil.getResId("minigame_tab_home_select", "drawable"));
                setTextColorSelect(mHomeTabhomeTv);
                mHomeTabMineIv.setImageResource(DGResUtil.getResId("minigame_tab_mine", "drawable"));
                setTextColor(mHomeTabMineTv);
                break;
            case 1:
                mTitleTv.setText("赚积分");
                mHomeTabpointsIv.setImageResource(DGResUtil.getResId("minigame_tab_points_select", "drawable"));
                setTextColorSelect(mHomeTabpointsTv);
                mHomeTabmoneyIv.setImageResource(DGResUtil.getResId("minigame_tab_money", "drawable"));
                setTextColor(mHomeTabmoneyTv);
                mHomeTabhomeIv.setImageResource(DGResUtil.getResId("minigame_tab_home", "drawable"));
                setTextColor(mHomeTabhomeTv);
                mHomeTabMineIv.setImageResource(DGResUtil.getResId("minigame_tab_mine", "drawable"));
                setTextColor(mHomeTabMineTv);
                break;
            case 2:
                mTitleTv.setText("积分墙");
                mHomeTabpointsIv.setImageResource(DGResUtil.getResId("minigame_tab_points", "drawable"));
                setTextColor(mHomeTabpointsTv);
                mHomeTabmoneyIv.setImageResource(DGResUtil.getResId("minigame_tab_money_select", "drawable"));
                setTextColorSelect(mHomeTabmoneyTv);
                mHomeTabhomeIv.setImageResource(DGResUtil.getResId("minigame_tab_home", "drawable"));
                setTextColor(mHomeTabhomeTv);
                mHomeTabMineIv.setImageResource(DGResUtil.getResId("minigame_tab_mine", "drawable"));
                setTextColor(mHomeTabMineTv);
                break;
            case 3:
                mTitleTv.setText("我的");
                mHomeTabpointsIv.setImageResource(DGResUtil.getResId("minigame_tab_points", "drawable"));
                setTextColor(mHomeTabpointsTv);
                mHomeTabmoneyIv.setImageResource(DGResUtil.getResId("minigame_tab_money", "drawable"));
                setTextColor(mHomeTabmoneyTv);
                mHomeTabhomeIv.setImageResource(DGResUtil.getResId("minigame_tab_home", "drawable"));
                setTextColor(mHomeTabhomeTv);
                mHomeTabMineIv.setImageResource(DGResUtil.getResId("minigame_tab_mine_select", "drawable"));
                setTextColorSelect(mHomeTabMineTv);
                break;

        }
    }

    /**
     * Highlight color for the selected tab's label, resolved by name on each call.
     */
    private void setTextColorSelect(TextView textview) {
        textview.setTextColor(getResources().getColor(DGResUtil.getResId("dgyx_textColor_org", "color")));
    }

    /**
     * Dark color for the labels of unselected tabs.
     */
    private void setTextColor(TextView textview) {
        textview.setTextColor(getResources().getColor(DGResUtil.getResId("dgyx_textColor_dark", "color")));
    }

}

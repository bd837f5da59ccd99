/*
 * Supplies the floating screen's four tab fragments, building a new fragment for each position the
 * pager requests.
 */
package com.data.datasdk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.data.datasdk.fragment.EarnPointsFragment;
import com.data.datasdk.fragment.HomeFragment;
import com.data.datasdk.fragment.IntegrawalwallFragment;
import com.data.datasdk.fragment.MineFragment;

/**
 * 浮窗四个页签: 0 首页, 1 赚积分, 2 积分墙, 3 我的
 */
public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    public HomeTabPagerAdapter(FragmentManager fm) {
        // With this behavior only the visible tab is resumed; off-screen tabs stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new EarnPointsFragment();
            case 2:
                return new IntegrawalwallFragment();
            case 3:
                return new MineFragment();
            // Position 0, and any position outside 1 to 3, gets HomeFragment.
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases above; raising it without a new case would add another HomeFragment
        // tab.
        return 4;
    }
}

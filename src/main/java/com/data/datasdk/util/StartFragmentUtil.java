/*
 * Opens a fragment by class name inside TwoLevelPagerActivity, passing title, class name and an
 * optional EarnPoint as intent extras.
 */
package com.data.datasdk.util;

import android.app.Activity;
import android.content.Intent;

import com.data.datasdk.activity.TwoLevelPagerActivity;
import com.data.datasdk.modle.EarnPoint;

/**
 * 在 TwoLevelPagerActivity 里打开一个 BaseFragment(按类名)。
 */
public class StartFragmentUtil {

    public static void startFragment(String title, String className, Activity activity) {
        // The short form sends a null EarnPoint extra.
        startFragment(title, className, activity, null);
    }

    public static void startFragment(String title, String className, Activity activity, EarnPoint earnPoint) {
        Intent intent = new Intent(activity, TwoLevelPagerActivity.class);
        intent.putExtra(TwoLevelPagerActivity.TITLE, title);
        intent.putExtra(TwoLevelPagerActivity.CLASSNAME, className);
        intent.putExtra(TwoLevelPagerActivity.EARNPOINTS, earnPoint);
        activity.startActivity(intent);
    }
}

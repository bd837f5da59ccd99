/*
 * A secondary screen whose body is a fragment chosen by class name. initData reads the title, the
 * class name and an optional EarnPoint from the intent, creates the named class by reflection and
 * puts it in the twolevelpager container. For SignInDetailFragment with an EarnPoint, a second
 * instance carrying it replaces the first one under the same tag. Both the back and close views
 * finish the activity.
 */
package com.data.datasdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.data.datasdk.fragment.BaseFragment;
import com.data.datasdk.modle.EarnPoint;
import com.data.datasdk.util.DGResUtil;

public class TwoLevelPagerActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private TextView mTitleTv;
    private String classname;
    private EarnPoint mEarnPoints;
    public static final String EARNPOINTS = "EarnPoints";
    public static final String CLASSNAME = "classname";
    public static final String TITLE = "title";


    @Override
    public void initUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DGResUtil.getResId("dgyx_activity_twolevel", "layout"));
        findViewById(DGResUtil.getResId("dgyx_home_back_iv", "id")).setOnClickListener(this);
        mTitleTv = findViewById(DGResUtil.getResId("dgyx_home_title", "id"));
        findViewById(DGResUtil.getResId("dgyx_home_close", "id")).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(TITLE);
            classname = intent.getStringExtra(CLASSNAME);
            mEarnPoints = (EarnPoint) intent.getSerializableExtra(EARNPOINTS);
            if (!TextUtils.isEmpty(title))
                mTitleTv.setText(title);
        }
        // An unknown class or one that is not a BaseFragment is logged, and the container stays
        // empty.
        if (!TextUtils.isEmpty(classname)) try {
            getSupportFragmentManager().beginTransaction().replace(DGResUtil.getResId("twolevelpager", "id"), creatObject(classname), "flag").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the plain replace above, so for the sign-in fragment the later transaction
        // with arguments wins under the tag "flag".
        if (mEarnPoints != null && !TextUtils.isEmpty(classname))
            try {
                switch (classname) {
                    case "com.data.datasdk.fragment.SignInDetailFragment":
                        BaseFragment baseFragment = creatObject(classname);
                        Bundle bundle = new Bundle();
                        // The key is this literal string, so code reading these arguments must use
                        // the same key.
                        bundle.putSerializable("每日签到", mEarnPoints);
                        baseFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(DGResUtil.getResId("twolevelpager", "id"), baseFragment, "flag").commit();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onClick(View view) {
        // Both registered views, back and close, simply finish the screen.
        finish();
    }

    /**
     * Needs a public no-argument constructor. It throws for an unknown class, and the cast throws
     * ClassCastException for a class that is not a BaseFragment.
     */
    public BaseFragment creatObject(String className) throws Exception {
        Class<?> clazz = Class.forName(className);
        BaseFragment baseFragment = (BaseFragment) clazz.newInstance();
        return baseFragment;
    }
}

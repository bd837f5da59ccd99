/*
 * Fixes the setup order for subclasses: after the framework onCreate, initUI runs first and then
 * initData, so initData can use views initUI found.
 */
package com.data.datasdk.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 子类在 initUI 里 setContentView 并找控件, 在 initData 里加载数据。
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    public abstract void initUI();

    public abstract void initData();
}

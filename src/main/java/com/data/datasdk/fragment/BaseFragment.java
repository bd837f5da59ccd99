/*
 * Template for SDK fragments. onAttach keeps the host activity. Each onCreateView inflates the
 * subclass layout unattached, then calls initView on it, then initData, and returns it.
 */
package com.data.datasdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 每次创建视图: 加载 setLayoutResourceID() 的布局, 然后 initView(view), 再 initData()。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutResourceID(), container, false);
        initView(view);
        initData();
        return view;
    }

    protected abstract int setLayoutResourceID();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a 280×160 dp dialog that asks the user to confirm switching account, and dims the host
 * activity's window while it is open. initView only dims the window; showing the popup is left to
 * the caller. Either button dismisses the popup and restores full opacity. Only the commit button
 * also runs logoutSuccess, which clears the login flag and finishes the host when it is a
 * HomeFloatActivity.
 */
package com.data.datasdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.data.datasdk.activity.HomeFloatActivity;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.SDKUtil;

/**
 * 切换账号
 *
 */
public class SwitchAccountPopupWindow extends PopupWindow implements View.OnClickListener{

    private Activity mActivity;

    private View view;

    public SwitchAccountPopupWindow(Activity activity){
        this.mActivity = activity;
        view = activity.getLayoutInflater().inflate(DGResUtil.getResId("dgyx_fragment_mine_switch_account","layout"),null);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setContentView(view);
        this.setFocusable(true);
        // Sizes are converted from dp, so the popup keeps the same physical size on any screen
        // density.
        this.setWidth(SDKUtil.dp2px(mActivity,280f));
        this.setHeight(SDKUtil.dp2px(mActivity,160f));
        view.findViewById(DGResUtil.getResId("dgyx_mine_switch_cancle_btn","id")).setOnClickListener(this);
        view.findViewById(DGResUtil.getResId("dgyx_mine_switch_commit_btn","id")).setOnClickListener(this);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
                darkenBackground(1f);
            }
        });
    }
    /**
     * Call before showing the popup so the activity behind it is dimmed to 70% opacity.
     */
    public void initView() {
        darkenBackground(0.7f);

    }



    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by ids looked up by resource name at
        // runtime.
        int i = v.getId();
        if (i == DGResUtil.getResId("dgyx_mine_switch_commit_btn", "id")) {
            logoutSuccess();
        }

        dismiss();
        darkenBackground(1f);
    }
    /**
     * Only the in-memory login flag is cleared here; other activities are not finished.
     */
    private void logoutSuccess(){

        if(mActivity instanceof HomeFloatActivity){
            mActivity.finish();
        }
        DGAppInfo.isLogining = false;

    }

    /**
     * Changes the alpha of the whole activity window: 0.7 dims it and 1 restores it.
     * FLAG_DIM_BEHIND is added on every call and is never cleared in this class.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }
}

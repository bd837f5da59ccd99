/*
 * Popup showing the contact-service layout at 280 by 200 dp, with no click handling of its own.
 * initView dims the host activity window to alpha 0.7, and dismissal restores 1.0, so the caller
 * calls initView when showing the popup.
 */
package com.data.datasdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.SDKUtil;

/**
 * 联系客服
 * <p>
 */

public class ContactServicePopupWindow extends PopupWindow {

    private Activity mActivity;
    private View view;

    public ContactServicePopupWindow(Activity activity) {
        mActivity = activity;
        view = activity.getLayoutInflater().inflate(DGResUtil.getResId("wz_popup__contactservice", "layout"), null);
        setBackgroundDrawable(new ColorDrawable());
        setContentView(view);
        //弹窗可获取焦点
        setFocusable(true);
        setWidth(SDKUtil.dp2px(mActivity, 280));
        setHeight(SDKUtil.dp2px(mActivity, 200));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
                darkenBackground(1.0f);
            }
        });


    }

    public void initView() {
        darkenBackground(0.7f);
    }


    /**
     * 改变背景色
     *
     * @param alpha
     */
    private void darkenBackground(Float alpha) {
        // Alters the alpha of the entire activity window, not just the area behind the popup.
        // FLAG_DIM_BEHIND is added on every call and left set.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

}

/*
 * Renders EarnPoint rows with an icon, a name, a description and a button labelled with the item's
 * name. A button click is routed by the item's type ID: 1 opens a sign-in detail fragment with the
 * item, 2 fetches share data through WxShareUtils, 3 shows a toast, and 4 asks the
 * IntegralwallCallBack to switch to tab 2. Any other type ID does nothing. The callback is
 * optional and is set after construction.
 */
package com.data.datasdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.data.datasdk.callback.IntegralwallCallBack;
import com.data.datasdk.modle.EarnPoint;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.StartFragmentUtil;
import com.data.datasdk.util.download.TaskInfo;
import com.data.datasdk.wz.util.WxShareUtils;

import java.util.ArrayList;

public class EarnpointsAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<EarnPoint> listdata = new ArrayList<>();
    private IntegralwallCallBack callBack;

    /**
     * The Activity is handed to Glide and to the fragment, share and toast helpers.
     */
    public EarnpointsAdapter(Activity context) {
        this.mContext = context;
    }

    public void setListener(IntegralwallCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Stores the caller's list as is and redraws; a null list gives zero rows.
     */
    public void setData(ArrayList<EarnPoint> data) {
        this.listdata = data;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return null != listdata ? listdata.size() : 0;
    }


    public Object getItem(int position) {
        return listdata.get(position);
    }


    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup parent) {
        ViewHolder mHolder;
        if (mView == null) {
            mView = LayoutInflater.from(parent.getContext())
                    .inflate(DGResUtil.getResId("dgyx_wz_item__earnpoint", "layout"), null, true);
            mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        // bean and position are captured by the click listener, so a recycled row's button acts on
        // the item bound to it most recently.
        final EarnPoint bean = listdata.get(position);

        mHolder.mDescTv.setText(bean.getDesc());
        mHolder.mNameTv.setText(bean.getName());
        mHolder.mBtn.setText(bean.getName());
        Glide.with(mContext).load(bean.getIcon()).into(mHolder.mIconIv);

        mHolder.mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlerClick(position, bean);
            }
        });
        return mView;
    }


    /**
     * Dispatches on the item's type ID; position is used only for logging.
     */
    private void handlerClick(final int position, EarnPoint bean) {
        Debug.d("position = " + position);
        Debug.d("bean = " + bean);
        switch (bean.getTypeId()) {
            case 1://  签到
                Debug.d("bean = " + bean);
                // The fragment is started by its fully qualified class name, and the clicked item
                // is passed along.
                StartFragmentUtil.startFragment("每日签到", "com.data.datasdk.fragment.SignInDetailFragment", mContext, bean);
                break;
            case 2://  分享
                WxShareUtils.getShareData(mContext);
                break;
            case 3://  视频
                SDKUtil.showToast(mContext, "请去游戏内观看视频");
                break;
            case 4://  玩游戏
                // With no listener set, type 4 clicks are ignored.
                if (callBack != null) {
                    callBack.changeTab(2);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns the task's status code unchanged and does not touch the holder.
     */
    private int setBtnText(ViewHolder mHolder, TaskInfo bean) {
        int statu = bean.getStatu();
        return statu;
    }


    /**
     * The icon and button reuse the id names of the download item layout, while the name and
     * description ids are specific to this layout.
     */
    private static class ViewHolder {

        private ImageView mIconIv;
        private TextView mNameTv;
        private TextView mDescTv;
        private Button mBtn;

        ViewHolder(View view) {
            mIconIv = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_icon_iv", "id"));
            mNameTv = view.findViewById(DGResUtil.getResId("wz_adapter_earnpoints_name_tv", "id"));
            mDescTv = view.findViewById(DGResUtil.getResId("wz_adapter_earnpoints_desc_tv", "id"));
            mBtn = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_download_btn", "id"));
        }
    }


}

/*
 * Shows a read-only list of IntegralDetail records, binding each record's type, time and score
 * into a recycled row with no click handling; setData swaps the list and redraws.
 */
package com.data.datasdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.datasdk.modle.IntegralDetail;
import com.data.datasdk.util.DGResUtil;

import java.util.ArrayList;

public class IntegralDetailAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<IntegralDetail> listdata = new ArrayList<>();

    public IntegralDetailAdapter(Activity activity) {
        this.mContext = activity;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show only after another
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<IntegralDetail> data) {
        this.listdata = data;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return null != listdata ? listdata.size() : 0;
    }


    public Object getItem(int position) {
        return listdata.get(position);
    }


    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup parent) {
        ViewHolder mHolder;
        if (mView == null) {
            mView = LayoutInflater.from(parent.getContext())
                    .inflate(DGResUtil.getResId("wz_item_mine_integraldetail_item", "layout"), null, true);
            mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        // Each bind writes all three texts, so a recycled row never keeps values from the record
        // it showed before.
        final IntegralDetail bean = listdata.get(position);
        mHolder.mTypeTv.setText(bean.getType());
        mHolder.mTimeTv.setText(bean.getTime());
        // Prepending an empty string makes the argument a String, so setText takes the text
        // overload and not the overload that treats an int as a resource id.
        mHolder.mScoreTv.setText("" + bean.getScore());
        return mView;
    }

    private static class ViewHolder {
        private ImageView mIconIv;
        private TextView mTypeTv;
        private TextView mTimeTv;
        private TextView mScoreTv;

        /**
         * Looks up the row's views by resource name once per inflated row.
         */
        ViewHolder(View view) {
            mIconIv = view.findViewById(DGResUtil.getResId("wz_mine_integraldetail_item_icon_iv", "id"));
            mTypeTv = view.findViewById(DGResUtil.getResId("wz_mine_integraldetail_item_type_tv", "id"));
            mTimeTv = view.findViewById(DGResUtil.getResId("wz_mine_integraldetail_item_time_tv", "id"));
            mScoreTv = view.findViewById(DGResUtil.getResId("wz_mine_integraldetail_item_score_tv", "id"));
        }
    }
}

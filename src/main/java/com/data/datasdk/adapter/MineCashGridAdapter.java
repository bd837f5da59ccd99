/*
 * Shows CashProduct options in a grid with single selection. lastPosition holds the selected
 * index, and getView gives that row a highlighted background and every other row a plain one.
 * Clicking a row sets lastPosition, reports the product to the optional CashWithdrawalCallBack and
 * redraws. setSelection lets the host set or clear the highlight without the callback.
 */
package com.data.datasdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autosize.tes.R;
import com.data.datasdk.callback.CashWithdrawalCallBack;
import com.data.datasdk.modle.CashProduct;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;

import java.util.ArrayList;

public class MineCashGridAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<CashProduct> listdata = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted until a click or setSelection; after a click on
     * position 2, lastPosition becomes 2 and only that row draws the highlight.
     */
    private int lastPosition = -1;
    private CashWithdrawalCallBack callBack;

    public MineCashGridAdapter(Activity activity) {
        this.mContext = activity;
    }

    /**
     * Sets the highlighted index directly without calling the callback; a value outside 0 to
     * count-1 leaves every row plain.
     */
    public void setSelection(int position) {
        lastPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Selection is stored as an index, so after the list is replaced lastPosition points at
     * whatever product now sits at that index.
     */
    public void setData(ArrayList<CashProduct> data) {
        this.listdata = data;
        this.notifyDataSetChanged();
    }

    public void setListener(CashWithdrawalCallBack callBack) {
        this.callBack = callBack;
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
                    .inflate(DGResUtil.getResId("wz_mine_cash_item", "layout"), null, true);
            mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        final CashProduct bean = listdata.get(position);
        mHolder.mMoneyTv.setText(bean.getPrice() + "元");
        mHolder.mScoreTv.setText("兑换:" + bean.getScore() + "积分");
        Debug.d("bean = " + bean.toString());
        // Both branches set a background, so a recycled view never keeps the highlight of the row
        // it showed before.
        if (lastPosition == position) {//设置选中状态
            Debug.d("我的列表被点击了 =选中状态 lastPosition = " + lastPosition + ",position = " + position);
            mHolder.mItemRl.setBackgroundResource(R.drawable.wz_cashwithdrawal_biankuang);
        } else {
            Debug.d("我的列表被点击了 =没有被选中 lastPosition = " + lastPosition + ",position = " + position);
            mHolder.mItemRl.setBackgroundResource(R.drawable.wz_detail_signined_1);
        }
        mHolder.mItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.d("我的列表被点击了 = " + bean.getPname());
                // The index changes before the callback and the redraw, so the callback runs while
                // the old highlight is still drawn, and the redraw then moves it to this row.
                lastPosition = position;
                handlerClick(bean);
                MineCashGridAdapter.this.notifyDataSetChanged();
            }
        });


        return mView;
    }


    /**
     * With no callback registered, a click only moves the highlight.
     */
    private void handlerClick(CashProduct bean) {
        if (callBack != null)
            callBack.cashMoney(bean);
    }


    private static class ViewHolder {
        private TextView mMoneyTv;
        private TextView mScoreTv;
        private RelativeLayout mItemRl;

        ViewHolder(View view) {
            mMoneyTv = view.findViewById(DGResUtil.getResId("wz_mine_cash_money", "id"));
            mScoreTv = view.findViewById(DGResUtil.getResId("wz_mine_cash_score", "id"));
            mItemRl = view.findViewById(DGResUtil.getResId("wz_mine_cash_item_rl", "id"));
        }
    }
}

/*
 * Backs the grid on the account page: each MineGrid item is drawn as an icon and a title, and a
 * tap is routed by its title text to an action. Binding a phone, real-name verification and
 * contact service open popups that are built on first use and then reused. Verification and
 * withdrawal first ask the user-info endpoint whether the account is verified. The title that
 * switches accounts calls WxLoginAppcalition.wxLogin(), and any other title opens a fragment
 * through StartFragmentUtil. The hosting Activity is used as the request context and gives the
 * decor view the popups are centred on.
 */
package com.data.datasdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.datasdk.MiniDataApplication;
import com.data.datasdk.modle.MineGrid;
import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.StartFragmentUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;
import com.data.datasdk.view.BindPhonePopupWindow;
import com.data.datasdk.view.ContactServicePopupWindow;
import com.data.datasdk.view.RealNamePopupWindow;
import com.data.datasdk.wz.util.wxlogin.WxLoginAppcalition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的适配器
 */
public class MineFragmentGridAdapter extends BaseAdapter {

    /**
     * Rows shown by the grid. setData assigns the caller's list itself, so later changes to that
     * list appear at the next redraw.
     */
    private ArrayList<MineGrid> listdata = new ArrayList<>();
    private Activity mContext;
    /**
     * The three popups are created lazily and kept for the adapter's lifetime, so one instance of
     * each is reused. This one is shared by startRealname and startCashWilhdrawal, and whichever
     * path runs first creates it.
     */
    private RealNamePopupWindow mRealNamePopupWindow;
    private ContactServicePopupWindow mContactServicePopupWindow;
    private BindPhonePopupWindow mBindPhonePopupWindow;

    public MineFragmentGridAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * 设置list集合数据
     */
    public void setData(ArrayList<MineGrid> listdata) {
        // A null list is accepted: getCount then returns 0, so the grid draws no rows.
        this.listdata = listdata;
        this.notifyDataSetChanged();
    }

    /**
     * 数组长度
     */
    @Override
    public int getCount() {
        return null != listdata ? listdata.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return listdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0. Click handling works from the bound MineGrid, not from item ids.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A new row is inflated, and its ViewHolder stored as the tag, only when the grid has no
        // view to recycle. A recycled row gets its holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(DGResUtil.getResId("wz_mine_common_item", "layout"), null, true);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MineGrid bean = listdata.get(i);

        holder.mTitleTv.setText(bean.getTitle());
        // The item's id is used directly as the drawable resource id for the icon background.
        holder.mIconIv.setBackgroundResource(bean.getId());

        Debug.d("bean = " + bean.toString());

        // The listener is set on every bind, not only on inflation, because a recycled row must
        // point at the bean for its current position. Otherwise a tap would act on the item the
        // row showed before.
        holder.mItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.d("我的列表被点击了 = " + bean.getTitle());
                handlerClick(bean);
            }
        });
        return view;
    }

    /**
     * 我的页面各种判断
     */
    private void handlerClick(MineGrid bean) {

        // Dispatch runs in two steps: the title text is mapped to a flag, then the flag picks the
        // action. A title that matches none of the five cases leaves flag at -1 and falls to the
        // default branch, which opens a fragment named by the title. The title must not be null,
        // because a switch on a null String throws NullPointerException.
        String title = bean.getTitle();
        int flag = -1;

        switch (title) {
            case "绑定手机":
                flag = 0;
                break;
            case "实名认证":
                flag = 1;
                break;
            case "联系客服":
                flag = 2;
                break;
            case "提现":
                flag = 3;
                break;
            case "切换账号":
                flag = 4;
                break;
        }

        switch (flag) {
            case 0:
                startBindphone();
                break;
            case 1:
                startRealname();
                break;
            case 2:
                startContactService();
                break;
            case 3:
                startCashWilhdrawal(bean);
                break;
            case 4:
                WxLoginAppcalition.wxLogin();
                break;
            default:
                StartFragmentUtil.startFragment(bean.getTitle(), bean.getFragmentTilte(), mContext);
                break;
        }
    }

    /**
     * 提现抽离出来的方法
     */
    private void startCashWilhdrawal(final MineGrid bean) {
        // Withdrawal is gated on verification. The account status is fetched first, and the
        // withdrawal fragment opens only when the server reports idCard_status "1". Otherwise the
        // real-name popup is shown instead.
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(mContext, "请先登陆");
        } else {
            HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(mContext);
            map.put("uid", MiniDataApplication.userInfo.getUid());
            map.put("token", MiniDataApplication.userInfo.getToken());

            // The signature is computed over the parameters before "sign" itself is added, so the
            // signature is not part of its own input. Each request below keeps this same order.
            String sign = SDKUtil.createWZSign(map, "SDK");
            map.put("sign", sign);

            UrlHttpUtil.post("https://api.gamesdk.example/wz/api/getuserinfo", map, new CallBackUtil.CallBackString() {

                @Override
                public void onFailure(int code, String errorMessage) {
                    SDKUtil.showToast(mContext, "请检查网络情况");
                }

                @Override
                public void onResponse(String response) {
                    Debug.d(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // If "data" is missing or is not an object, this throws JSONException. The
                        // catch below then shows the failure toast, whatever the code was.
                        JSONObject data = new JSONObject(json.optString("data"));

                        // On a non-zero code the error text is read as "msg" inside the data
                        // object, not at the top level of the response.
                        if (json.optInt("code") == 0) {
                            if ("1".equals(data.optString("idCard_status"))) {//1表示已经实名了
                                SDKUtil.showToast(mContext, "此账号已经实名");

                                StartFragmentUtil.startFragment(bean.getTitle(), bean.getFragmentTilte(), mContext);

                            } else {
                                if (mRealNamePopupWindow == null) {
                                    mRealNamePopupWindow = new RealNamePopupWindow(mContext);
                                }
                                // initView runs before every show, not only at creation. The
                                // isShowing guard keeps a second tap from showing the window again
                                // while it is open.
                                if (!mRealNamePopupWindow.isShowing()) {
                                    mRealNamePopupWindow.initView();
                                    mRealNamePopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                }
                            }
                        } else {
                            SDKUtil.showToast(mContext, data.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SDKUtil.showToast(mContext, "请检查网络情况");
                    }

                }
            });
        }
    }

    /**
     * 联系客服
     */
    private void startContactService() {
        // No login check here, so the popup opens for any user.
        if (mContactServicePopupWindow == null) {
            mContactServicePopupWindow = new ContactServicePopupWindow(mContext);
        }
        if (!mContactServicePopupWindow.isShowing()) {
            mContactServicePopupWindow.initView();
            mContactServicePopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 绑定手机
     * 判断是否登录过
     */
    private void startBindphone() {
        // Only a local check on the stored uid; no request is made before the popup opens.
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(mContext, "请先登陆");
        } else {
            if (mBindPhonePopupWindow == null) {
                mBindPhonePopupWindow = new BindPhonePopupWindow(mContext);
            }
            if (!mBindPhonePopupWindow.isShowing()) {
                mBindPhonePopupWindow.initView();
                mBindPhonePopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 实名认证
     * 判断是否登录过
     */
    private void startRealname() {
        // Same request and parsing as the withdrawal path, except that an account that is already
        // verified gets only a toast and no fragment opens.
        if (MiniDataApplication.userInfo == null || TextUtils.isEmpty(MiniDataApplication.userInfo.getUid())) {
            SDKUtil.showToast(mContext, "请先登陆");
        } else {
            HashMap<String, String> map = CommonParmas.getCommonDeviceInfo(mContext);
            map.put("uid", MiniDataApplication.userInfo.getUid());
            map.put("token", MiniDataApplication.userInfo.getToken());

            String sign = SDKUtil.createWZSign(map, "SDK");
            map.put("sign", sign);

            UrlHttpUtil.post("https://api.gamesdk.example/wz/api/getuserinfo", map, new CallBackUtil.CallBackString() {

                @Override
                public void onFailure(int code, String errorMessage) {
                    SDKUtil.showToast(mContext, "请检查网络情况");
                }

                @Override
                public void onResponse(String response) {
                    Debug.d(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = new JSONObject(json.optString("data"));

                        if (json.optInt("code") == 0) {
                            if ("1".equals(data.optString("idCard_status"))) {//1表示已经实名了
                                SDKUtil.showToast(mContext, "此账号已经实名");
                            } else {
                                if (mRealNamePopupWindow == null) {
                                    mRealNamePopupWindow = new RealNamePopupWindow(mContext);
                                }
                                if (!mRealNamePopupWindow.isShowing()) {
                                    mRealNamePopupWindow.initView();
                                    mRealNamePopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                }
                            }
                        } else {
                            SDKUtil.showToast(mContext, data.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SDKUtil.showToast(mContext, "请检查网络情况");
                    }
                }
            });
        }
    }

    /**
     * 控件优化
     */
    private static class ViewHolder {
        private ImageView mIconIv;
        private TextView mTitleTv;
        private RelativeLayout mItemRl;

        /**
         * Each view is found by resource name through DGResUtil once per inflated row, and the
         * holder then reuses it on every later bind.
         */
        ViewHolder(View view) {
            mIconIv = view.findViewById(DGResUtil.getResId("wz_mine_gridview_iv", "id"));
            mTitleTv = view.findViewById(DGResUtil.getResId("wz_mine_gridview_tv", "id"));
            mItemRl = view.findViewById(DGResUtil.getResId("wz_mine_item_rl", "id"));
        }
    }
}

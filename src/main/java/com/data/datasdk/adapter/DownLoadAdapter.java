/*
 * Binds a list of TaskInfo rows to an item layout and drives each row's button through a status
 * code. Status 0 queues and starts a download through the DownLoadManager, 1 does nothing, 2
 * installs the downloaded file and 3 launches the app by package name. The constructor registers
 * an inner listener on that manager. Its progress, success and error callbacks find the matching
 * row in listdata by task ID, change it and call notifyDataSetChanged. That call re-runs getView
 * and setBtnText to relabel the button, so listdata is state shared by clicks, callbacks and
 * rendering.
 */
package com.data.datasdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SystemUtil;
import com.data.datasdk.util.download.DownLoadListener;
import com.data.datasdk.util.download.DownLoadManager;
import com.data.datasdk.util.download.DownLoadService;
import com.data.datasdk.util.download.TaskInfo;
import com.data.datasdk.util.download.dbcontrol.FileHelper;
import com.data.datasdk.util.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;

public class DownLoadAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TaskInfo> listdata = new ArrayList<>();
    private DownLoadManager downLoadManager;

    public DownLoadAdapter(Context context) {
        this.mContext = context;
        // The manager comes from DownLoadService's static accessor and is checked for null; when
        // it is null no listener is registered and rows never receive progress updates.
        downLoadManager = DownLoadService.getDownLoadManager();
        if (downLoadManager != null)
            downLoadManager.setAllTaskListener(new DownloadManagerListener());
    }

    /**
     * Keeps the caller's list reference, so the listener later writes status and text into the
     * caller's own TaskInfo objects; a null list gives zero rows through getCount.
     */
    public void setData(ArrayList<TaskInfo> data) {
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
        // A layout is inflated only when no recycled view is offered, and its child lookups are
        // cached in a ViewHolder stored as the view's tag for later reuse.
        if (mView == null) {
            mView = LayoutInflater.from(parent.getContext())
                    .inflate(DGResUtil.getResId("dgyx_wz_item_jfq_download", "layout"), null, true);
            mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        final TaskInfo bean = listdata.get(position);

        mHolder.mTypeTv.setText(bean.getScore() + "分");
        mHolder.mDescTv.setText(bean.getDesc());
        mHolder.mNameTv.setText(bean.getName());
        mHolder.mSizeTv.setText(bean.getSize());
        Glide.with(mContext).load(bean.getIconUrl()).into(mHolder.mIconIv);

        // The status is read at bind time and captured by the click listener, so a click acts on
        // the status from the last getView; every notifyDataSetChanged from the callbacks rebinds
        // and refreshes this captured value.
        final int statu = setBtnText(mHolder, bean);
        Debug.d("bean = " + bean.toString());
        mHolder.mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlerClick(statu, position, bean);
            }
        });
        return mView;
    }


    /**
     * statu selects the action; position indexes listdata, which holds the same object as bean at
     * bind time.
     */
    private void handlerClick(int statu, final int position, TaskInfo bean) {
        Debug.d("position = " + position);
        Debug.d("bean = " + bean.toString());
        switch (statu) {
            case 0://"下载" :
                // Flags the row as downloading before queuing; onError clears this flag if the
                // download fails.
                listdata.get(position).setOnDownloading(true);
                int ret = downLoadManager.addTask(listdata.get(position).getTaskID(),
                        listdata.get(position).getDownloadUrl(), listdata.get(position).getFileName());
                // A return code of 2 from addTask shows a toast and returns early, so startTask is
                // skipped and the list is not redrawn; any other code starts the task under the
                // same ID.
                if (ret == 2) {
                    Toast.makeText(mContext, "不能同时下载超过两个任务", Toast.LENGTH_SHORT).show();
                    return;
                }
                downLoadManager.startTask(listdata.get(position).getTaskID());
                this.notifyDataSetChanged();
                break;
            case 1://"下载中":
                break;
            case 2://安装
                // Builds the path as the download directory prefix plus the file name, the same
                // way onSuccess does, so a click and the automatic install after download target
                // the same file.
                String path = FileHelper.dowloadFilePath + bean.getFileName();
                SystemUtil.startInstall(mContext, path);
                break;
            case 3://打开
                SystemUtil.startApp(mContext, bean.getPackageName());
                break;
            default:
                break;
        }
    }

    /**
     * For status 1 the button shows the text written by onProgress, for example "25%", and is made
     * non-focusable; any code outside 0 to 3 leaves the recycled button's previous label
     * unchanged.
     */
    private int setBtnText(ViewHolder mHolder, TaskInfo bean) {
        int statu = bean.getStatu();
        switch (statu) {
            case 0://"下载" :
                mHolder.mDownloadBtn.setText("下载");
                mHolder.mDownloadBtn.setFocusable(true);
                break;
            case 1://"下载中":
                mHolder.mDownloadBtn.setText(bean.getText());
                mHolder.mDownloadBtn.setFocusable(false);
                break;
            case 2://安装
                mHolder.mDownloadBtn.setText("安装");
                mHolder.mDownloadBtn.setFocusable(true);
                break;
            case 3://打开
                mHolder.mDownloadBtn.setText("打开");
                mHolder.mDownloadBtn.setFocusable(true);
                break;
            default:
                break;
        }
        return statu;
    }

    /**
     * Child views are resolved by resource name at runtime through DGResUtil.
     */
    private static class ViewHolder {
        private ImageView mIconIv;
        private TextView mTypeTv;
        private TextView mNameTv;
        private TextView mDescTv;
        private TextView mSizeTv;
        private Button mDownloadBtn;

        ViewHolder(View view) {
            mIconIv = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_icon_iv", "id"));
            mTypeTv = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_type_tv", "id"));
            mNameTv = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_gamename_tv", "id"));
            mDescTv = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_desc_tv", "id"));
            mSizeTv = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_size_tv", "id"));
            mDownloadBtn = view.findViewById(DGResUtil.getResId("dgyx_recommend_kfb_download_btn", "id"));
        }
    }

    /**
     * Each callback compares the row's TaskInfo ID with the download's ID and stops at the first
     * match, and an ID with no matching row changes nothing; onStart and onStop do nothing.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        }

        @Override
        public void onProgress(final SQLDownLoadInfo taskInfo, boolean isSupportBreakpoint) {
            // The percentage uses integer division after multiplying by 100L, so the product is
            // computed in long arithmetic; 512 of 2048 bytes gives 51200 / 2048 = 25, and 999 of
            // 1000 truncates to 99.
            Debug.d("onProgress  " + taskInfo.getDownloadSize() * 100L / taskInfo.getFileSize() + "%");
            // 更新百分比
            for (TaskInfo ti : listdata) {
                if (ti.getTaskID().equals(taskInfo.getTaskID())) {
                    Debug.d("onProgress getTaskID " + taskInfo.getDownloadSize() * 100L / taskInfo.getFileSize() + "%");
                    // Any progress event forces status 1, so the next bind shows the percentage
                    // text on the button.
                    ti.setStatu(1);
                    ti.setText(taskInfo.getDownloadSize() * 100L / taskInfo.getFileSize() + "%");
                    DownLoadAdapter.this.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        }

        @Override
        public void onSuccess(SQLDownLoadInfo taskInfo) {
            Debug.d("onSuccess" + taskInfo.toString());

            for (TaskInfo ti : listdata) {
                if (ti.getTaskID().equals(taskInfo.getTaskID())) {
                    // Status 2 relabels the row for install, and the install then starts right
                    // away without waiting for a click.
                    ti.setStatu(2);
                    DownLoadAdapter.this.notifyDataSetChanged();
                    String path = FileHelper.dowloadFilePath
                            + taskInfo.getFileName();
                    Debug.d("path = " + path);
                    SystemUtil.startInstall(mContext, path);
                    break;
                }
            }
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            for (TaskInfo ti : listdata) {
                if (ti.getTaskID().equals(sqlDownLoadInfo.getTaskID())) {
                    // Only the downloading flag set on click is cleared; the status code is not
                    // changed here.
                    ti.setOnDownloading(false);
                    DownLoadAdapter.this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}

/*
 * Events DownLoadManager posts on the main thread for each task; that manager always passes false
 * for breakpoint support.
 */
package com.data.datasdk.util.download;

import com.data.datasdk.util.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载回调, 都在主线程调用。
 */
public interface DownLoadListener {

    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    /** info 的 downloadSize / fileSize 已更新 */
    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

    void onError(SQLDownLoadInfo sqlDownLoadInfo);
}

/*
 * Downloads one file at a time. addTask registers a task in memory, startTask marks it running and
 * downloads it on a worker thread into a .tmp file, and every event is posted back to the main
 * thread for the single listener. runningTaskID acts as the busy flag: startTask sets it, and only
 * the main-thread SUCCESS or ERROR post clears it.
 */
package com.data.datasdk.util.download;

import android.os.Handler;
import android.os.Looper;

import com.data.datasdk.util.Debug;
import com.data.datasdk.util.download.dbcontrol.FileHelper;
import com.data.datasdk.util.download.dbcontrol.bean.SQLDownLoadInfo;
import com.data.datasdk.util.http.UrlHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 安装包下载: 同一时间只下载一个任务, 先写入 .tmp 文件, 完成后改名。回调都在主线程。
 */
public class DownLoadManager {
    private static final int START = 0, PROGRESS = 1, SUCCESS = 2, ERROR = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks stay in the map after they finish, keyed by id; adding the same id again replaces the
     * entry.
     */
    private final HashMap<String, SQLDownLoadInfo> tasks = new HashMap<>();
    private DownLoadListener allTaskListener;
    private String runningTaskID;

    public void setAllTaskListener(DownLoadListener listener) {
        this.allTaskListener = listener;
    }

    /**
     * @return 2 已有任务在下载, 拒绝; 1 该任务已添加过(更新地址和文件名); 0 新任务
     */
    public int addTask(String taskID, String url, String fileName) {
        // While any download runs, even a new id is refused with 2 and the map is left untouched.
        if (runningTaskID != null) {
            return 2;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(FileHelper.dowloadFilePath + fileName);
        // put returns the previous entry, so an id seen before gives 1 and its old info is
        // replaced.
        return tasks.put(taskID, info) == null ? 0 : 1;
    }

    public void startTask(String taskID) {
        final SQLDownLoadInfo info = tasks.get(taskID);
        // Unknown ids, and calls made while another download runs, are dropped silently.
        if (info == null || runningTaskID != null) {
            return;
        }
        runningTaskID = taskID;
        // The download always begins from byte 0, so the size is reset for a restarted task.
        info.setDownloadSize(0);
        post(START, info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }, "dgyx-download").start();
    }

    private void download(SQLDownLoadInfo info) {
        File tmp = new File(info.getFilePath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            new File(FileHelper.dowloadFilePath).mkdirs();
            conn = (HttpURLConnection) new URL(UrlHttpUtil.serverUrl(info.getUrl())).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, such as 206 or 404, goes to the error path.
                throw new IOException("HTTP " + code);
            }
            // getContentLengthLong returns -1 when the server sends no length.
            info.setFileSize(conn.getContentLengthLong());
            long done = 0;
            long lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    // 大小未知时不报进度(调用方要除以 fileSize)
                    if (info.getFileSize() > 0 && done * 100 / info.getFileSize() != lastPercent) {
                        // Posts only when the whole percent changes, so a file of known size
                        // produces at most 101 progress events however the reads split.
                        lastPercent = done * 100 / info.getFileSize();
                        // The same info object is posted, so when onProgress runs, downloadSize
                        // may already be past the value that triggered it.
                        post(PROGRESS, info);
                    }
                }
            }
            // With an unknown length, the final byte count becomes the size, so onSuccess sees a
            // complete total.
            if (info.getFileSize() <= 0) {
                info.setFileSize(done);
            }
            File target = new File(info.getFilePath());
            // Any existing file at the target is deleted first, then the .tmp is renamed; a failed
            // rename takes the error path.
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
            Debug.d("download ok " + info);
            post(SUCCESS, info);
        } catch (Exception e) {
            Debug.d("download error " + info + " " + e);
            // The partial .tmp is removed, so a retry writes a fresh file.
            tmp.delete();
            post(ERROR, info);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(final int what, final SQLDownLoadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread before the listener runs, so a listener can start the
                // next task from onSuccess or onError.
                if (what == SUCCESS || what == ERROR) {
                    runningTaskID = null;
                }
                // The listener is read when the event runs, not when it was posted. With none set
                // the event is dropped, but the running id has already been cleared.
                DownLoadListener listener = allTaskListener;
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case START:
                        listener.onStart(info);
                        break;
                    case PROGRESS:
                        listener.onProgress(info, false);
                        break;
                    case SUCCESS:
                        listener.onSuccess(info);
                        break;
                    case ERROR:
                        listener.onError(info);
                        break;
                }
            }
        });
    }
}

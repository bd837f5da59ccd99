/*
 * Holds the single DownLoadManager that the rest of the SDK reaches through a static getter. The
 * manager is created when the service is created, and the service offers no binding.
 */
package com.data.datasdk.util.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 持有下载管理器的服务, 由 MiniDataApplication 启动。
 */
public class DownLoadService extends Service {

    private static DownLoadManager downLoadManager;

    /**
     * Returns null until onCreate has run. Each later onCreate replaces the manager with a new
     * one.
     */
    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downLoadManager = new DownLoadManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

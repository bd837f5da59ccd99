/*
 * Contract for forwarding a host activity's resume, pause and destroy events.
 */
package com.data.datasdk;

import android.app.Activity;

/**
 * 游戏Activity生命周期回调
 */
public interface IActivityListener {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}

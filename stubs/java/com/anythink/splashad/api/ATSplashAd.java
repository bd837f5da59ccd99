// Stand-in for the AnyThink ad SDK's splash ad: not the real library, which is not served here.
// There is no ad network here, so every load reports no fill through onNoAdError on the main thread.
package com.anythink.splashad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATSplashAdListener listener;

    public ATSplashAd(Context context, ViewGroup container, final String placementId, ATSplashAdListener listener) {
        this.listener = listener;
        Log.d("ATSplashAd", "load " + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ATSplashAd.this.listener != null) {
                    ATSplashAd.this.listener.onNoAdError(new AdError("4001", "no fill: no ad network (stand-in), placement " + placementId));
                }
            }
        });
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

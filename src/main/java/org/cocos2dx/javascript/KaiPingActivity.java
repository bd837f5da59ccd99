/*
 * Shows an AnyThink splash ad before handing over to AppActivity. onCreate initialises the SDK,
 * sizes the ad container and builds an ATSplashAd with this activity as its listener, and the SDK
 * then drives the flow through the listener callbacks. A load failure or a dismissal leaves at
 * once, while a shown ad starts a five-second skip countdown. Every exit path goes through
 * jumpToMainActivity, whose flag lets AppActivity be started and this screen finished only once.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.xgm.atmshyh.mi.R;

public class KaiPingActivity extends Activity implements ATSplashAdListener {

    String appid = "YOUR_APP_ID";
    String kaipingplacementId = "YOUR_PLACEMENT_ID";
    String appKey = "YOUR_APP_KEY";
    ATSplashAd splashAd;

    /**
     * Set on the first jump. The countdown, skip click, dismiss and error callbacks can each call
     * jumpToMainActivity, so any later call is ignored.
     */
    boolean hasHandleJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);
        ATSDK.init(getApplicationContext(), appid, appKey);

        FrameLayout container = findViewById(R.id.splash_ad_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        // The container gets the full screen width and 85% of the screen height, so a 1920 px tall
        // screen gives 1632 px.
        layoutParams.height = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.85);
        splashAd = new ATSplashAd(this, container, kaipingplacementId, this);
        
    }

    @Override
    public void onAdLoaded() {
    }
    @Override
    public void onNoAdError(AdError adError) {
        Log.e("开屏广告错误", adError.getFullErrorInfo());
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        skipViewSetting();
    }

    /**
     * Shows the skip countdown once the splash ad shows (onAdShow).
     */
    private void skipViewSetting() {
        final TextView skipView = findViewById(R.id.splash_ad_skip);

        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so a tick at 4999 ms shows "4 | 跳过".
                skipView.setText(millisUntilFinished / 1000 + " | 跳过");
            }

            @Override
            public void onFinish() {
                // When the five seconds run out without a click, this leaves the splash screen.
                jumpToMainActivity();
            }
        };
        countDownTimer.start();

        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMainActivity();
            }
        });
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
    }

    @Override
    public void onAdDismiss(ATAdInfo entity) {
        jumpToMainActivity();
    }

    @Override
    public void onAdTick(long millisUtilFinished) {

    }

    public void jumpToMainActivity() {
        if(!hasHandleJump) {
            hasHandleJump = true;
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (splashAd != null) {
            // Releases the splash ad when the activity is destroyed, including after the finish()
            // in jumpToMainActivity.
            splashAd.onDestory();
        }

    }

}

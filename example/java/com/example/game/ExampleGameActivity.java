/*
 * Example game screen that drives the SDK. onCreate initializes it with aid, site and key. The
 * public methods stand for player actions: reading and ad clicks, login, a purchase and opening
 * the floating screen. Resume, pause and destroy are forwarded to the SDK. Every call goes through
 * DGGameSdk.getInstance(), so all methods share one SDK object instead of a field.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.data.datasdk.DGGameSdk;
import com.data.datasdk.activity.HomeFloatActivity;
import com.data.datasdk.callback.MinigameInitCallback;
import com.data.datasdk.modle.AdSourceInfo;
import com.data.datasdk.modle.DGPayParams;
import com.data.datasdk.modle.SDKParams;

/** The example game: calls DGGameSdk the way a game does. */
public class ExampleGameActivity extends Activity {
    /**
     * Package-private because ExampleSplashActivity logs with it and ExampleGameRun filters
     * printed log lines by it; renaming it changes what the run shows.
     */
    static final String TAG = "examplegame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKParams params = new SDKParams();
        params.setAid("1001");
        params.setSite("examplesite");
        params.setKey("examplekey");
        // Init starts from onCreate, before any player action below can be invoked; its outcome
        // arrives only through this callback, which here just logs the channel id or the failure
        // message.
        DGGameSdk.getInstance().init(params, this, new MinigameInitCallback() {
            @Override
            public void onSuccess(int channelId, String msg) {
                Log.i(TAG, "init: " + msg + ", channel " + channelId);
            }

            @Override
            public void onFailed(String msg) {
                Log.i(TAG, "init failed: " + msg);
            }
        });
    }

    /** The player reads a chapter and taps the ads around it. */
    public void readAndClickAds() {
        AdSourceInfo ad = new AdSourceInfo();
        ad.setThirdId("3001");
        ad.setThirdUnique("example-unique-1");
        ad.setSouceAdsId("77");
        DGGameSdk sdk = DGGameSdk.getInstance();
        sdk.readtry(this);
        sdk.read(this, ad);
        sdk.clickBanner(this, ad);
        sdk.clickScreen(this, ad);
        sdk.clickSplash(this, ad);
    }

    public void login() {
        DGGameSdk.getInstance().login(this);
    }

    public void buyCoins() {
        DGPayParams pay = new DGPayParams();
        pay.setPid("coins_60");
        pay.setPname("60 coins");
        // The millisecond suffix gives each purchase its own order id, "example-order-" plus the
        // current time in ms; two calls within the same millisecond would repeat it.
        pay.setCp_order_id("example-order-" + System.currentTimeMillis());
        pay.setUnitprice(6);
        pay.setCount(1);
        pay.setRoleid("r1");
        pay.setRolename("hero");
        pay.setRolelevel("3");
        pay.setZoneid("1");
        pay.setExt("example");
        DGGameSdk.getInstance().pay(pay);
    }

    public void openFloatScreen() {
        HomeFloatActivity.startActivity(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DGGameSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DGGameSdk.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy(), while the activity is still fully alive.
        DGGameSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }
}

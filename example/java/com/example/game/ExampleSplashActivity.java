package com.example.game;

import android.util.Log;

import com.data.datasdk.DGSplashActivity;

/** The example game's splash: the SDK shows its own ad first. */
public class ExampleSplashActivity extends DGSplashActivity {
    /**
     * Both hooks call finish(), so the splash never stays open in this example.
     */
    @Override
    protected void enterToponSpalsh() {
        Log.i(ExampleGameActivity.TAG, "splash: no SDK ad, the game's own splash ad would start now");
        finish();
    }

    @Override
    protected void stopSplash() {
        Log.i(ExampleGameActivity.TAG, "splash: done, entering the game");
        finish();
    }
}

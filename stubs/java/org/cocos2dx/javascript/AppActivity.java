// Stand-in for the Cocos2d-x game engine's main activity: not the real engine, which is not part of
// this project. A plain activity that only logs that the game started.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Extends plain Activity, so no engine starts, unlike Cocos2d-x's AppActivity, which extends
 * Cocos2dxActivity.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AppActivity", "game started (stand-in)");
    }
}

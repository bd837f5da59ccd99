package com.data.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.data.datasdk.modle.DGAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    @Test
    public void initStoresParamsAndRegistersReceivers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, null);
        assertEquals("testkey", DGAppInfo.key);
        assertEquals("testsite", DGAppInfo.site);
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
    }
}

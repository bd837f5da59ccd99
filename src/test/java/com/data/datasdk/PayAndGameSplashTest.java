/*
 * Tests the pay flow and the game's splash screen under Robolectric. The pay test calls
 * DGGameSdk.pay, checks the order request and its MD5 sign, then drives PayWebViewActivity by
 * calling its web client and JavaScript callback by hand and cycling its lifecycle to trigger
 * order checks. The splash test checks the ad container size and that AppActivity is started
 * exactly once, whether the ad does not fill or is skipped.
 */
package com.data.datasdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.data.datasdk.activity.PayWebViewActivity;
import com.data.datasdk.modle.DGPayParams;
import com.data.datasdk.stub.StubBackend;

import com.anythink.core.api.ATAdInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.KaiPingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PayAndGameSplashTest {

    /**
     * Matches substrings of messages logged under the dgyxgame tag, for steps whose only visible
     * trace is a log line.
     */
    private static boolean logged(String part) {
        return ShadowLog.getLogsForTag("dgyxgame").stream().anyMatch(l -> l.msg.contains(part));
    }

    @Test
    public void payOrdersAndPayPageDrivesToPay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, null);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        DGPayParams p = new DGPayParams();
        String cp = "cp" + System.nanoTime();
        p.setPname("60金币");
        p.setCp_order_id(cp);
        p.setUnitprice(600);
        p.setRoleid("r1");
        p.setRolename("勇者");
        p.setZoneid("z2");
        p.setCount(60);
        p.setRolelevel("12");
        p.setPid("gold60");
        p.setExt("x=1");
        int before = TestSupport.requests("singlegameapi/order").size();
        DGGameSdk.getInstance().pay(p);
        Map<String, String> order = TestSupport.awaitRequest("singlegameapi/order", before).params;
        // The order renames fields: cp_order_id goes out as order_id, unitprice as amount, zoneid
        // as sid, count as gold and rolelevel as level.
        assertEquals("60金币|" + cp + "|600|r1|勇者|z2|60|12|gold60|x=1", String.join("|", order.get("pname"), order.get("order_id"),
                order.get("amount"), order.get("roleid"), order.get("rolename"), order.get("sid"), order.get("gold"),
                order.get("level"), order.get("pid"), order.get("ext")));
        // The sign is recomputed from every param but sign, sorted by key, joined as key=value
        // with &, suffixed with testkey and hashed with MD5 into 32 hex digits; e.g. {a=1, b=2}
        // hashes a=1&b=2testkey.
        TreeMap<String, String> signed = new TreeMap<>(order);
        signed.remove("sign");
        String text = signed.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "testkey";
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)))), order.get("sign"));

        // A one-element array lets the lambda store the intent it polled.
        Intent[] started = new Intent[1];
        TestSupport.await("pay page", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PayWebViewActivity.class.getName(), started[0].getComponent().getClassName());
        String orderNo = started[0].getStringExtra("orderNo"), base = TestSupport.backend().baseUrl();
        ActivityController<PayWebViewActivity> controller = Robolectric.buildActivity(PayWebViewActivity.class, started[0]).setup();
        PayWebViewActivity page = controller.get();
        WebView web = page.findViewById(com.autosize.tes.R.id.webview);
        // The pay page loads the backend's pay/tn url for this order number.
        assertEquals(base + "/pay/tn?orderNo=" + orderNo + "&os=android", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null); // as the WebView does, here and for each later page
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        // The activity itself is the JavaScript interface, so its clickAction is called as the
        // page script would call it.
        PayWebViewActivity js = (PayWebViewActivity) shadowOf(web).getJavascriptInterface("callbackObject");
        int toPay = TestSupport.requests("api/single_toPay").size();
        // Choosing WWork must send pay_type 7 and then load the cashier page.
        js.clickAction("pay", "WWork", orderNo);
        StubBackend.Req req = TestSupport.awaitRequest("api/single_toPay", toPay);
        assertEquals("7", req.params.get("pay_type"));
        assertEquals(orderNo, req.params.get("order_id"));
        String cashier = base + "/pay/cashier?orderNo=" + orderNo + "&pay_type=7";
        TestSupport.await("cashier", () -> cashier.equals(shadowOf(web).getLastLoadedUrl()));

        int checks = TestSupport.requests("orderCheck").size();
        // Resuming checks the order; while it is unpaid the cashier page stays loaded.
        controller.pause().stop().restart().resume(); // back from the cashier app
        assertEquals(orderNo, TestSupport.awaitRequest("orderCheck", checks).params.get("order_id"));
        TestSupport.await("unpaid answer", () -> logged("checkOrderStatus="));
        assertEquals(cashier, shadowOf(web).getLastLoadedUrl());
        // After the backend marks the order paid, the next resume loads the success page.
        TestSupport.backend().markPaid(orderNo);
        controller.pause().stop().restart().resume();
        TestSupport.await("paid page", () -> (base + "/api/success?orderNo=" + orderNo).equals(shadowOf(web).getLastLoadedUrl()));

        // comeback is ignored on a page from another host and finishes the activity on the
        // backend's success page.
        client.onPageStarted(web, "http://other.example/pay/tn", null); // a page from another host
        js.clickAction("comeback", "", orderNo);
        assertFalse(page.isFinishing());
        client.onPageStarted(web, base + "/api/success?orderNo=" + orderNo, null);
        js.clickAction("comeback", "", orderNo);
        assertTrue(page.isFinishing());

        ShadowLog.clear();
        // A null params object must not produce an order request.
        DGGameSdk.getInstance().pay(null);
        assertFalse(logged("singlegameapi/order"));
    }

    @Test
    public void gameSplashSizesAdAndOpensGameOnceOnNoFillOrSkip() {
        KaiPingActivity splash = Robolectric.buildActivity(KaiPingActivity.class).setup().get();
        int height = splash.getResources().getDisplayMetrics().heightPixels;
        // The ad container takes 85 percent of the screen height, e.g. 1920 pixels gives 1632.
        assertEquals((int) (height * 0.85), splash.findViewById(com.xgm.atmshyh.mi.R.id.splash_ad_container).getLayoutParams().height);
        assertTrue(ShadowLog.getLogsForTag("ATSDK").stream().anyMatch(l -> l.msg.startsWith("init ")));
        // Idling runs the ad load, which here ends without an ad and opens the game.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second jump starts nothing, so the game is opened only once.
        splash.jumpToMainActivity();
        assertNull(shadowOf(splash).getNextStartedActivity());

        KaiPingActivity shown = Robolectric.buildActivity(KaiPingActivity.class).setup().get();
        // Showing an ad reveals the skip button.
        shown.onAdShow(new ATAdInfo()); // as the ad SDK does when a splash ad shows
        TextView skip = shown.findViewById(com.xgm.atmshyh.mi.R.id.splash_ad_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.performClick());
        assertEquals(AppActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The skip text must show a countdown of 4 or 5 before the separator.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("[45] \\| 跳过"));
        // Letting more than the countdown pass must not open the game a second time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertNull(shadowOf(shown).getNextStartedActivity());
    }
}

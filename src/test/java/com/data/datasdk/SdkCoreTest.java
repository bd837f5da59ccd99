package com.data.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.data.datasdk.callback.MinigameInitCallback;
import com.data.datasdk.modle.AdSourceInfo;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.modle.SDKParams;
import com.data.datasdk.stub.StubBackend;
import com.data.datasdk.util.CheckFastClick;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.UUIDUtil;
import com.data.datasdk.util.download.DownLoadService;
import com.data.datasdk.wz.util.wxlogin.WxLoginAppcalition;
import com.qq.gdt.action.GDTAction;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private static final Intent NET = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
    private static final Intent PKG = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x"));
    private final List<String> answers = new ArrayList<>();
    private final MinigameInitCallback callback = new MinigameInitCallback() {
        @Override public void onSuccess(int channelId, String msg) { answers.add("ok " + channelId); }
        @Override public void onFailed(String msg) { answers.add("failed " + msg); }
    };

    @Before
    public void reset() throws Exception {
        TestSupport.backend();
        DGAppInfo.isInitSucc = DGAppInfo.isLogining = DGAppInfo.isReadtry = DGAppInfo.isRead = DGAppInfo.isClickBanner = false;
        DGAppInfo.aid = DGAppInfo.site = DGAppInfo.key = null;
        GDTAction.lastAction = null;
        setStatic(DGGameSdk.class, "sInstance", null);
        for (Field f : CheckFastClick.class.getDeclaredFields()) {
            if (f.getType() == long.class && !Modifier.isFinal(f.getModifiers())) setStatic(CheckFastClick.class, f.getName(), 0L);
        }
    }

    @Test
    public void initStoresParamsAndRegistersReceivers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, callback);
        assertEquals("1001", DGAppInfo.aid);
        assertEquals("testsite", DGAppInfo.site);
        assertEquals("testkey", DGAppInfo.key);
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(NET));
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(PKG));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(logged("TeaAgent", "init aid=123456"));
    }

    @Test
    public void initRefusesEmptyAidSiteOrKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] cases = {{"", "s", "k"}, {"a", "", "k"}, {"a", "s", null}};
        for (String[] c : cases) {
            SDKParams params = new SDKParams();
            params.setAid(c[0]);
            params.setSite(c[1]);
            params.setKey(c[2]);
            DGGameSdk.getInstance().init(params, activity, callback);
            assertNull(DGAppInfo.aid);
            assertNull(DGAppInfo.site);
            assertNull(DGAppInfo.key);
        }
        DGGameSdk.getInstance().init(null, activity, callback);
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(NET));
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(PKG));
    }

    @Test
    public void connectivityBroadcastReportsStartupOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, callback);
        int before = TestSupport.requests("/singlegameapi/startup").size();
        activity.sendBroadcast(NET);
        TestSupport.await("startup answer", () -> !answers.isEmpty());
        assertEquals(Arrays.asList("ok 1001"), answers);
        StubBackend.Req req = TestSupport.requests("/singlegameapi/startup").get(before);
        assertEquals("testsite", req.params.get("mark"));
        assertEquals(sign(req.params), req.params.get("sign"));
        assertTrue(DGAppInfo.isInitSucc);
        DGAppInfo.isInitSucc = false;
        activity.sendBroadcast(NET);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogsForTag("dgyxgame").stream().filter(l -> l.msg.equals("网络状态发生改变")).count());
        assertEquals(1, sent("/singlegameapi/startup?"));
    }

    @Test
    public void startupErrorCodeOrBackendDownCallsOnFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, callback);
        String aid = DGAppInfo.aid, server = System.getProperty("datasdk.server");
        DGAppInfo.aid = ""; // the backend answers a non-zero code
        activity.sendBroadcast(NET);
        TestSupport.await("startup error", () -> !answers.isEmpty());
        DGAppInfo.aid = aid;
        System.setProperty("datasdk.server", "http://127.0.0.1:1");
        try {
            DGGameSdk.getInstance().readtry(activity); // tries the startup again
            TestSupport.await("startup failure", () -> answers.size() == 2);
        } finally {
            System.setProperty("datasdk.server", server);
        }
        assertEquals(Arrays.asList("failed 初始化失败", "failed 初始化失败"), answers);
        assertFalse(DGAppInfo.isInitSucc);
    }

    @Test
    public void adReportsCarryDeviceFieldsAndAreThrottled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, callback);
        DGAppInfo.isInitSucc = true;
        DGGameSdk sdk = DGGameSdk.getInstance();
        AdSourceInfo ad = new AdSourceInfo();
        ad.setThirdId("5002");
        ad.setThirdUnique("u1");
        ad.setSouceAdsId("s1");
        String[] paths = {"readtry", "read", "clickBanner", "clickScreen", "clickSvideo"};
        int[] before = new int[paths.length];
        for (int i = 0; i < paths.length; i++) before[i] = TestSupport.requests("/singlegameapi/" + paths[i]).size();
        for (int round = 0; round < 2; round++) {
            sdk.readtry(activity);
            sdk.read(activity, ad);
            sdk.clickBanner(activity, ad);
            sdk.clickScreen(activity, ad);
            sdk.clickSplash(activity, ad);
        }
        String openid = md5(UUIDUtil.getUDID(activity));
        for (int i = 0; i < paths.length; i++) {
            Map<String, String> p = TestSupport.awaitRequest("/singlegameapi/" + paths[i], before[i]).params;
            assertEquals(1, sent("/singlegameapi/" + paths[i] + "?"));
            assertTrue(p.keySet().containsAll(Arrays.asList("device_type", "aid", "mark", "openid", "time", "mac", "device",
                    "androidId", "device_ext", "modeltype", "device_model", "version", "device_resolution", "device_version", "device_net")));
            assertEquals("1001", p.get("aid"));
            assertEquals(openid, p.get("openid"));
            assertTrue(p.get("device_net").matches("wifi|mobile"));
            if (i == 0) {
                assertEquals(sign(p), p.get("sign"));
            } else {
                assertTrue(p.get("sign").matches("[0-9a-f]{32}"));
                assertEquals(i == 4 ? "5002" : "3001", p.get("third_id"));
                assertEquals("u1", p.get("third_unique"));
            }
        }
        assertEquals(0, sent("/singlegameapi/startup?"));
        TestSupport.await("report flags", () -> DGAppInfo.isReadtry && DGAppInfo.isRead && DGAppInfo.isClickBanner);
    }

    @Test
    public void lifecycleReachesLogsAndOnDestroyUnregisters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, callback);
        DGGameSdk.getInstance().onResume(activity);
        assertTrue(logged("TeaAgent", "onResume " + Activity.class.getName()));
        assertEquals("START_APP", GDTAction.lastAction);
        DGGameSdk.getInstance().onPause(activity);
        assertTrue(logged("TeaAgent", "onPause " + Activity.class.getName()));
        DGGameSdk.getInstance().onDestroy(activity);
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(NET));
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(PKG));
    }

    @Test
    public void backgroundAndForegroundReportOnlineTimeWhileLoggedIn() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        TestSupport.initSdk(controller.get(), callback);
        DGAppInfo.isLogining = true;
        int starts = TestSupport.requests("/singlegameapi/onlineStart").size();
        int ends = TestSupport.requests("/singlegameapi/onlineEnd").size();
        controller.pause().stop();
        controller.restart().resume();
        String key = TestSupport.awaitRequest("/singlegameapi/onlineStart", starts).params.get("unique_key");
        controller.pause().stop();
        assertEquals(key, TestSupport.awaitRequest("/singlegameapi/onlineEnd", ends).params.get("unique_key"));
        controller.restart().resume();
        assertNotEquals(key, TestSupport.awaitRequest("/singlegameapi/onlineStart", starts + 1).params.get("unique_key"));
        assertEquals(1, sent("/singlegameapi/onlineEnd?"));
    }

    @Test
    public void appStartStartsDownloadsPushAndWeChat() {
        MiniDataApplication app = (MiniDataApplication) RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(XGPushConfig.getToken(app));
        assertTrue(logged("TPush", "注册成功，设备token为：" + XGPushConfig.getToken(app)));
        assertTrue(logged("XGPush", "bindAccount XINGE"));
        assertTrue(logged("XGPush", "setTag XINGE"));
        assertNotNull(WxLoginAppcalition.getApi());
    }

    @Test
    public void createSignIsMd5OfSortedPairsAndKey() throws Exception {
        DGAppInfo.key = "k9";
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x y");
        params.put("c", null);
        assertEquals(md5("a=x y&b=2&c=k9"), SDKUtil.createSign(params, "SDK"));
    }

    private static String sign(Map<String, String> received) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(received).entrySet()) {
            if (!e.getKey().equals("sign")) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + DGAppInfo.key);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static long sent(String pathAndQuery) {
        return logs("dgyxgame", "GET " + System.getProperty("datasdk.server") + pathAndQuery);
    }

    private static boolean logged(String tag, String msg) {
        return logs(tag, msg) > 0;
    }

    private static long logs(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(msg)).count();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

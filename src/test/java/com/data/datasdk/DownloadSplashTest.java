/*
 * Robolectric tests for the splash ad screen, the app-wall download rows and the package
 * broadcasts, run against a stub backend. Each test builds activities, waits for the requests the
 * backend receives, and then checks started intents, toasts, view text and files in the download
 * directory. setUp resets the static state that would otherwise carry over between tests: the
 * click throttle, the stored ad flag, the download path, FileProvider's cached roots, leftover
 * apks and queued intents.
 */
package com.data.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.data.datasdk.activity.HomeFloatActivity;
import com.data.datasdk.activity.IntegralallWallActivity;
import com.data.datasdk.fragment.IntegrawalwallFragment;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.modle.UserInfo;
import com.data.datasdk.stub.StubBackend;
import com.data.datasdk.util.CheckFastClick;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.SharedPreferencesUtil;
import com.data.datasdk.util.download.DownLoadService;
import com.data.datasdk.util.download.dbcontrol.FileHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadSplashTest {
    /**
     * Records which of the two exits the splash takes instead of running them, so a test can tell
     * which path was chosen.
     */
    public static class Splash extends DGSplashActivity {
        boolean stopped, topon;

        @Override
        protected void enterToponSpalsh() {
            topon = true;
        }

        @Override
        protected void stopSplash() {
            stopped = true;
        }
    }

    private Application app;
    /**
     * Plain activity used as the context for SDK setup and as the starter of HomeFloatActivity.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Glide.tearDown(); // its caches would keep the splash image from reaching the backend
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(host, null);
        // Creating the service sets DownLoadService's static manager, so getDownLoadManager() is
        // not null during the tests.
        Robolectric.buildService(DownLoadService.class).create();
        // clickSplash is throttled by a static last-click time
        Field f = CheckFastClick.class.getDeclaredField("clicksplash_lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        // Cleared so each test starts without the 1 that a shown splash ad stores (see the first
        // test).
        SharedPreferencesUtil.putLongSP("minigame_advertiser", 0);
        // FileHelper's path and FileProvider's roots are statics kept from the test that made them: use this test's storage
        FileHelper.dowloadFilePath = Environment.getExternalStorageDirectory() + "/dgyx/download/";
        // Emptying FileProvider's cache of roots makes it build them again from this test's
        // storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Leftover apks are deleted so a download in this test is really fetched instead of found
        // on disk. The queue of started activities is then drained, so awaitStarted and
        // getNextStartedActivity see only intents from this test.
        File[] old = new File(FileHelper.dowloadFilePath).listFiles();
        if (old != null) for (File x : old) x.delete();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * Number of requests the stub backend has seen for a path so far. Tests take it before acting
     * and pass it to awaitRequest, so the awaited request is one made after that point.
     */
    private static int count(String pathEnd) {
        return TestSupport.requests(pathEnd).size();
    }

    private <T extends android.view.View> T view(Activity a, String id) {
        return a.findViewById(DGResUtil.getResId(id, "id"));
    }

    private Intent awaitStarted() {
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent from the queue, so the same intent is not returned twice.
        Intent[] in = new Intent[1];
        TestSupport.await("started activity", () -> (in[0] = shadowOf(app).getNextStartedActivity()) != null);
        return in[0];
    }

    /**
     * Checks an install intent: ACTION_VIEW of an APK through a content uri with the FileProvider
     * authority, whose path ends in the file name. It also checks that the file on disk is 64 *
     * 1024 = 65536 bytes.
     */
    private void assertInstall(Intent in, String file) {
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals("application/vnd.android.package-archive", in.getType());
        assertEquals("content", in.getData().getScheme());
        assertEquals("com.autosize.tes.fileprovider", in.getData().getAuthority());
        assertTrue(in.getData().getPath().endsWith("/" + file));
        assertEquals(64 * 1024, new File(FileHelper.dowloadFilePath + file).length());
    }

    /**
     * Registers the package and a launcher activity for it, so code that looks the package up
     * finds it installed and can resolve a launch intent.
     */
    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    @Test
    public void splashShowsAdReportsExposureCountsDownAndSkips() {
        // All three counts are taken before the splash is built, so each await below matches a
        // request made by this splash.
        int ads = count("/getAdvertiserInfo"), exp = count("/mgExposure"), img = count("/files/splash1.png");
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        StubBackend.Req ad = TestSupport.awaitRequest("/getAdvertiserInfo", ads);
        assertEquals("1001", ad.params.get("aid"));
        assertEquals("splash_android", ad.params.get("vals"));
        StubBackend.Req e = TestSupport.awaitRequest("/mgExposure", exp);
        assertEquals("3", e.params.get("type"));
        TestSupport.awaitRequest("/files/splash1.png", img);
        ImageView image = view(s, "imageView");
        // The image appears some time after its request, so the test waits for a drawable.
        TestSupport.await("splash image", () -> image.getDrawable() != null);
        assertEquals(1, SharedPreferencesUtil.getLongSP("minigame_advertiser"));
        TextView skip = view(s, "splash_tiaoguo_tv");
        // The countdown starts at 5 seconds; one second of main-looper time takes it to 4.
        assertEquals("跳过5s", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过4s", skip.getText().toString());
        assertFalse(s.stopped);
        skip.performClick();
        assertTrue(s.stopped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds leave the text at 4, so the countdown stopped with the skip and
        // enterToponSpalsh was never called.
        assertEquals("跳过4s", skip.getText().toString());
        assertFalse(s.topon);
    }

    @Test
    public void splashClickReportsDownloadsInstallsOrOpensPromotedApp() {
        int clicks = count("/singlegameapi/click"), sv = count("/clickSvideo"), apk = count("/files/9001.apk");
        int exp = count("/mgExposure");
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.awaitRequest("/mgExposure", exp);
        // The toast shows during the click. The click report, the clickSvideo report, the download
        // and the install intent follow asynchronously and are awaited in turn.
        view(s, "imageView").performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        StubBackend.Req c = TestSupport.awaitRequest("/singlegameapi/click", clicks);
        assertEquals("501", c.params.get("click_gid"));
        assertEquals("9001", c.params.get("click_aid"));
        StubBackend.Req v = TestSupport.awaitRequest("/clickSvideo", sv);
        assertEquals("3002", v.params.get("third_id"));
        assertEquals("u-9001", v.params.get("third_unique"));
        assertEquals("ads-9001", v.params.get("source_ads_id"));
        assertInstall(awaitStarted(), "9001.apk");
        // Exactly one fetch of the apk so far.
        assertEquals(apk + 1, count("/files/9001.apk"));

        // already downloaded: installs at once, no second download
        view(s, "imageView").performClick();
        // There is no await here: with the file already on disk, the install intent is started
        // during the click itself.
        assertInstall(shadowOf(app).getNextStartedActivity(), "9001.apk");

        // promoted app installed: it is opened instead
        install("com.example.stubgame.one");
        // Cleared again, as after the first splash, before a second splash is built.
        SharedPreferencesUtil.putLongSP("minigame_advertiser", 0);
        Splash s2 = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.awaitRequest("/mgExposure", exp + 1);
        view(s2, "imageView").performClick();
        // With the package installed, the click launches its launcher activity, and the apk count
        // below stays unchanged.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.stubgame.one", open.getComponent().getPackageName());
        assertEquals(apk + 1, count("/files/9001.apk"));
    }

    @Test
    public void splashStopsOnErrorCodeFallsBackWhenBackendUnreachableAndLeavesAClosedSplashAlone() throws Exception {
        // With an empty aid, the splash ends through stopSplash and never through
        // enterToponSpalsh.
        DGAppInfo.aid = "";
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.await("stopSplash", () -> s.stopped);
        assertFalse(s.topon);
        DGAppInfo.aid = "1001";
        // Nothing is expected to listen on loopback port 1, so the ad request fails and the splash
        // falls back to enterToponSpalsh.
        System.setProperty("datasdk.server", "http://127.0.0.1:1");
        try {
            Splash s2 = Robolectric.buildActivity(Splash.class).setup().get();
            TestSupport.await("enterToponSpalsh", () -> s2.topon);
            // Three more seconds pass without stopSplash, so the fallback does not also close the
            // splash.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(s2.stopped);
        } finally {
            // Restores the stub backend address for the later steps and for other tests, even when
            // an assertion above fails.
            System.setProperty("datasdk.server", TestSupport.backend().baseUrl());
        }
        // closed before the ad answer: the late answer leaves it alone
        Splash[] s3 = new Splash[1];
        // The activity is set up and destroyed inside answerLate. The code-0 ad reply that names
        // the splash image arrives after that, and neither flag may change.
        TestSupport.answerLate(() -> s3[0] = Robolectric.buildActivity(Splash.class).setup().destroy().get(), 200,
                "{\"code\":0,\"data\":[{\"surl\":\"" + TestSupport.backend().baseUrl() + "/files/splash1.png\",\"params\":{}}]}");
        assertFalse(s3[0].stopped || s3[0].topon);
    }

    @Test
    public void wallRowDownloadsInstallsOpensAndRefusesASecondDownload() {
        UserInfo u = new UserInfo();
        u.setUid("10001");
        u.setToken("tok-10001");
        // A logged-in user is set before the home screen opens.
        MiniDataApplication.userInfo = u;
        // g1006 is installed up front, so its row shows "打开" while row 0 shows "下载".
        install("com.example.jfq.g1006");
        HomeFloatActivity.startActivity(host, 2);
        // In Robolectric, startActivity only queues the intent; the activity is then built from
        // that same intent.
        HomeFloatActivity home = Robolectric.buildActivity(HomeFloatActivity.class, awaitStarted()).setup().get();
        Fragment wall = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof IntegrawalwallFragment) wall = f;
        assertNotNull(wall);
        ListView lv = wall.getView().findViewById(DGResUtil.getResId("wz_integralallwall_listview", "id"));
        // Rows arrive from the backend, so the test waits until at least three are present.
        TestSupport.await("wall rows", () -> lv.getAdapter().getCount() >= 3);
        assertEquals("下载", btn(lv, 0).getText().toString());
        assertEquals("打开", btn(lv, 1).getText().toString());
        List<String> texts = new ArrayList<>();
        // Records row 0's button text on every data change, which captures progress texts that are
        // gone by the time the download ends.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                texts.add(btn(lv, 0).getText().toString());
            }
        });
        btn(lv, 0).performClick();
        // A second download, started while row 0's download is running, is refused with the toast,
        // and row 2 stays at "下载".
        btn(lv, 2).performClick();
        assertEquals("不能同时下载超过两个任务", ShadowToast.getTextOfLatestToast());
        assertInstall(awaitStarted(), "com.example.jfq.g1005.apk");
        // At least one change showed a percentage such as "37%", and the last one showed "安装" once
        // the file was complete.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d+%")));
        assertEquals("安装", texts.get(texts.size() - 1));
        assertEquals("下载", btn(lv, 2).getText().toString());
        // Row 0 is now in the installable state, so clicking it starts the install from the saved
        // file at once, without a second download.
        btn(lv, 0).performClick();
        assertInstall(shadowOf(app).getNextStartedActivity(), "com.example.jfq.g1005.apk");
        // Row 1's app is installed, so clicking it opens that app.
        btn(lv, 1).performClick();
        assertEquals("com.example.jfq.g1006", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void builtInWallRowDownloadsThenInstalls() {
        // The test clicks row 0 without waiting, so the built-in wall has its rows as soon as
        // setup returns.
        ActivityController<IntegralallWallActivity> wall = Robolectric.buildActivity(IntegralallWallActivity.class).setup();
        ListView lv = view(wall.get(), "wz_integralallwall_listview");
        btn(lv, 0).performClick();
        assertInstall(awaitStarted(), "9513453615645.apk");
        // After the download the row shows "安装".
        assertEquals("安装", btn(lv, 0).getText().toString());
        wall.destroy();
    }

    private static TextView btn(ListView lv, int pos) {
        // getView with a null convertView builds a new row each time, so the text reflects the
        // adapter's data at the moment of the call.
        return lv.getAdapter().getView(pos, null, lv).findViewById(DGResUtil.getResId("dgyx_recommend_kfb_download_btn", "id"));
    }

    @Test
    public void packageBroadcastsSendLocalChangeAndDeleteCachedApk() throws Exception {
        String pkg = "com.example.jfq.g1005";
        // Named after the package inside the download directory, as a downloaded installer would
        // be, so the package-added broadcast deletes it.
        File apk = new File(FileHelper.dowloadFilePath + pkg + ".apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.dgyx.changedata"));
        // The package name travels as the scheme-specific part of a package: uri.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Idling the main looper delivers the system broadcast and the local broadcast it
        // triggers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(pkg, got.get(0).getStringExtra("changedata"));
        // "1" for an added package; below, a replaced package also gives "1" and a removed one
        // gives "2".
        assertEquals("1", got.get(0).getStringExtra("changetype"));
        assertFalse(apk.exists());
        assertEquals("删除安装包成功", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two later broadcasts produces one local broadcast, three in all.
        assertEquals(3, got.size());
        assertEquals("1", got.get(1).getStringExtra("changetype"));
        assertEquals("2", got.get(2).getStringExtra("changetype"));
    }
}

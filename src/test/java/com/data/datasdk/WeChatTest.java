package com.data.datasdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.autosize.tes.wxapi.WXEntryActivity;
import com.data.datasdk.callback.CallBackManager;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.modle.UserInfo;
import com.data.datasdk.stub.StubBackend;
import com.data.datasdk.wz.WZServerHelper;
import com.data.datasdk.wz.util.WxShareUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private Activity activity;

    @Before
    public void setUp() {
        DGAppInfo.isLogining = false;
        DGAppInfo.isActiveSucc = false;
        MiniDataApplication.userInfo = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity, null);
    }

    /** DGGameSdk.login, then WeChat's answer delivered to WXEntryActivity; returns the register code. */
    private String login() {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        int before = TestSupport.requests("api/register").size();
        DGGameSdk.getInstance().login(activity);
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
        StubBackend.Req reg = TestSupport.awaitRequest("api/register", before);
        TestSupport.await("login", () -> MiniDataApplication.userInfo != null);
        return reg.params.get("code");
    }

    private static String token(UserInfo u) throws Exception {
        Field f = UserInfo.class.getDeclaredField("token");
        f.setAccessible(true);
        return (String) f.get(u);
    }

    private static long sent(String path) {
        return ShadowLog.getLogsForTag("dgyxgame").stream().filter(l -> l.msg.startsWith("GET ") && l.msg.contains(path)).count();
    }

    @Test
    public void loginStoresBackendUserAndWzloginChecksToken() throws Exception {
        String code = login();
        JSONObject answer = new JSONObject(new String(new URL(TestSupport.backend().baseUrl() + "/wz/api/register?code=" + code)
                .openStream().readAllBytes(), UTF_8)).getJSONObject("data");
        String uid = answer.getString("uid"), tok = answer.getString("token");
        assertEquals(uid, MiniDataApplication.userInfo.getUid());
        assertEquals(tok, token(MiniDataApplication.userInfo));
        assertTrue(DGAppInfo.isLogining);
        String saved = activity.getSharedPreferences("tshy_spname", 0).getString("minigame_userinfo", "");
        UserInfo stored = (UserInfo) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, 0))).readObject();
        assertEquals(uid, stored.getUid());
        assertEquals(tok, token(stored));

        int[] statu = new int[1];
        CallBackManager.initSdkCallBack(() -> statu[0]++);
        MiniDataApplication.userInfo = null;
        DGAppInfo.isLogining = false;
        WZServerHelper.wzlogin(activity, uid, "wrong");
        TestSupport.await("wrong login answer", () -> statu[0] == 1);
        assertNull(MiniDataApplication.userInfo);
        assertFalse(DGAppInfo.isLogining);
        WZServerHelper.wzlogin(activity, uid, tok);
        TestSupport.await("login answer", () -> statu[0] == 2);
        assertEquals(uid, MiniDataApplication.userInfo.getUid());
        assertTrue(DGAppInfo.isLogining);
        long logins = sent("/api/login");
        WZServerHelper.wzlogin(activity, uid, tok);
        assertEquals(logins, sent("/api/login"));
        CallBackManager.initSdkCallBack(null);
    }

    @Test
    public void activeSucceedsOnceThenSendsNoMore() {
        int before = TestSupport.requests("log/activate").size();
        WZServerHelper.active(activity);
        StubBackend.Req req = TestSupport.awaitRequest("log/activate", before);
        TestSupport.await("activated", () -> DGAppInfo.isActiveSucc);
        assertEquals(DGAppInfo.aid, req.params.get("aid"));
        WZServerHelper.active(activity);
        assertEquals(1, sent("/log/activate"));
    }

    @Test
    public void shareReportsAndToastsRemainingCountOnlyWhenLoggedIn() {
        int index = TestSupport.requests("getDataForIndex").size();
        WxShareUtils.getShareData(activity);
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        login();
        String uid = MiniDataApplication.userInfo.getUid();
        int shares = TestSupport.requests("log/share").size();
        WxShareUtils.getShareData(activity);
        assertEquals(uid, TestSupport.awaitRequest("getDataForIndex", index).params.get("uid"));
        assertEquals(uid, TestSupport.awaitRequest("log/share", shares).params.get("uid"));
        TestSupport.await("share toast", () -> ShadowToast.showedToast("今天剩余分享次数:2"));
    }
}

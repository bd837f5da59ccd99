/*
 * Exercises the mine tab and the pages it opens, each a fragment hosted in TwoLevelPagerActivity,
 * against the stub backend. setUp resets the static login state and clears recorded launches;
 * tests that need an account call login first, then open the mine tab through mineTab or a page
 * directly through page. Started intents, the latest popup and the latest toast are read from
 * Robolectric's application-wide shadows, so launches from any activity or popup are seen. Many
 * answers arrive asynchronously, so toasts and list counts are awaited rather than read once.
 */
package com.data.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autosize.tes.R;
import com.data.datasdk.activity.HomeFloatActivity;
import com.data.datasdk.activity.TwoLevelPagerActivity;
import com.data.datasdk.fragment.CashWithdrawalFragment;
import com.data.datasdk.fragment.IntegraDetailFragment;
import com.data.datasdk.fragment.SignInDetailFragment;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.stub.StubBackend;
import com.data.datasdk.util.StartFragmentUtil;
import com.data.datasdk.view.ContactServicePopupWindow;
import com.data.datasdk.view.RealNamePopupWindow;
import com.data.datasdk.wz.WZServerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {
    /**
     * Plain activity on which the SDK is initialised and from which pages are started.
     */
    private Activity game;

    @Before
    public void setUp() {
        DGAppInfo.isLogining = false;
        MiniDataApplication.userInfo = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(game, null);
        // Clears intents left by initSdk so lastStarted sees only launches made by the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private String login() {
        // A random UUID suffix gives every test its own account in the backend.
        WZServerHelper.wzregister(game, "t4-" + UUID.randomUUID());
        TestSupport.await("register", () -> MiniDataApplication.userInfo != null);
        assertTrue(DGAppInfo.isLogining);
        return MiniDataApplication.userInfo.getUid();
    }

    private static Intent lastStarted() {
        // Reading from the application shadow catches starts from the game, the float activity or
        // a popup; the intent is popped, and null comes back when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private Activity mineTab() {
        HomeFloatActivity.startActivity(game, 3);
        Activity a = Robolectric.buildActivity(HomeFloatActivity.class, lastStarted()).setup().get();
        // Idling lets the mine fragment lay out its grid, which tapCell needs because getChildAt
        // only returns views that exist after layout.
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    private static void tapCell(Activity mine, int i) {
        GridView grid = mine.findViewById(R.id.wz_mine_item_gridview);
        // i is a grid position; the tests rely on cells 0 to 5 keeping the order of the mine grid.
        grid.getChildAt(i).performClick();
    }

    private Activity page(String title, Class<?> fragment) {
        // Starts the page from the game activity and checks the fragment class name before
        // building the page from that intent.
        StartFragmentUtil.startFragment(title, fragment.getName(), game);
        Intent intent = lastStarted();
        assertEquals(fragment.getName(), intent.getStringExtra(TwoLevelPagerActivity.CLASSNAME));
        return Robolectric.buildActivity(TwoLevelPagerActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertWeChatLogin() {
        Intent wx = lastStarted();
        assertNotNull(wx);
        // Only the class name suffix is checked, so the package prefix of the login activity may
        // vary.
        assertTrue(wx.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
    }

    @Test
    public void loggedOutMineTabOffersLogin() {
        Activity mine = mineTab();
        // Logged out, the account text is a login link and the tab shows a toast as soon as it
        // opens.
        assertEquals("登陆", text(mine.getWindow().getDecorView(), R.id.wz_mine_account_tv));
        assertEquals("请先登陆", toast());
        tapCell(mine, 0);
        assertEquals("请先登陆", toast());
        // Cell 0 must not open its popup without an account; popup may be null if none was ever
        // shown.
        assertTrue(popup() == null || !popup().isShowing());
        mine.findViewById(R.id.wz_mine_account_tv).performClick();
        assertWeChatLogin();
    }

    @Test
    public void bindPhoneSendsCodeAndBindsOnlyTheRightOne() {
        String uid = login();
        Activity mine = mineTab();
        tapCell(mine, 0);
        PopupWindow bind = popup();
        assertTrue(bind.isShowing());
        View v = bind.getContentView();
        v.findViewById(R.id.wz_bind_phone_btn).performClick();
        assertEquals("手机号和验证码不能为空", toast());
        // The mobile number is built from the numeric uid, e.g. uid 42 gives 13800000042, so each
        // account binds a different number; a non-numeric uid would throw here.
        String mobile = String.format("138%08d", Integer.parseInt(uid));
        ((EditText) v.findViewById(R.id.wz__bind_phone_num_et)).setText(mobile);
        int before = TestSupport.requests("api/mobilecodesend").size();
        v.findViewById(R.id.wz_bindphone_get_code_btn).performClick();
        assertEquals(mobile, TestSupport.awaitRequest("api/mobilecodesend", before).params.get("mobile"));
        TestSupport.await("code toast", () -> "验证码发送成功".equals(toast()));
        // The backend records the code it sent; the wrong code below is picked to differ from it,
        // 000001 when the real code is 000000, else 000000.
        String code = TestSupport.backend().lastCode(mobile);
        ((EditText) v.findViewById(R.id.wz_bind_phone_code_et)).setText(code.equals("000000") ? "000001" : "000000");
        v.findViewById(R.id.wz_bind_phone_btn).performClick();
        TestSupport.await("wrong code", () -> "验证码错误".equals(toast()));
        // A wrong code keeps the popup open for another try.
        assertTrue(bind.isShowing());
        ((EditText) v.findViewById(R.id.wz_bind_phone_code_et)).setText(code);
        v.findViewById(R.id.wz_bind_phone_btn).performClick();
        TestSupport.await("bound", () -> "绑定手机成功".equals(toast()));
        assertFalse(bind.isShowing());
    }

    @Test
    public void mineGridActionsWithRealNameBeforeWithdrawal() {
        String uid = login();
        Activity mine = mineTab();
        // Logged in, the account text shows the uid.
        assertEquals("用户ID:" + uid, text(mine.getWindow().getDecorView(), R.id.wz_mine_account_tv));
        tapCell(mine, 1);
        assertWeChatLogin();
        tapCell(mine, 2);
        // Cell 2 first asks the backend for user info; since the account is not real-named it
        // shows the real-name popup and starts no page.
        TestSupport.await("real-name popup", () -> popup() instanceof RealNamePopupWindow && popup().isShowing());
        assertTrue(TestSupport.requests("api/getuserinfo").stream().anyMatch(r -> uid.equals(r.params.get("uid"))));
        assertNull(lastStarted());
        PopupWindow real = popup();
        real.dismiss();
        tapCell(mine, 5);
        // Cell 5 reopens the same popup instance, so real can be awaited directly.
        TestSupport.await("real-name popup again", real::isShowing);
        View v = real.getContentView();
        v.findViewById(R.id.wz_realname_btn).performClick();
        assertEquals("姓名和身份证号码不能为空", toast());
        ((EditText) v.findViewById(R.id.wz_realname_name_et)).setText("张三");
        ((EditText) v.findViewById(R.id.wz_realname_idcard_et)).setText("110101199003070011");
        // With both fields filled, success shows a toast and closes the popup.
        v.findViewById(R.id.wz_realname_btn).performClick();
        TestSupport.await("real-named", () -> "实名认证成功".equals(toast()));
        assertFalse(real.isShowing());
        // Now real-named, cell 2 shows a toast and opens the withdrawal page.
        tapCell(mine, 2);
        TestSupport.await("withdrawal page", () -> "此账号已经实名".equals(toast()));
        Intent cash = lastStarted();
        assertEquals("提现", cash.getStringExtra(TwoLevelPagerActivity.TITLE));
        assertEquals("com.data.datasdk.fragment.CashWithdrawalFragment", cash.getStringExtra(TwoLevelPagerActivity.CLASSNAME));
        tapCell(mine, 3);
        assertEquals("com.data.datasdk.fragment.IntegraDetailFragment", lastStarted().getStringExtra(TwoLevelPagerActivity.CLASSNAME));
        // Reset so the await below cannot match the identical toast already shown by cell 2.
        ShadowToast.reset();
        tapCell(mine, 5);
        TestSupport.await("already real-named", () -> "此账号已经实名".equals(toast()));
        assertFalse(real.isShowing());
        tapCell(mine, 4);
        // Cell 4 shows the contact popup at once, with no backend call awaited.
        assertTrue(popup() instanceof ContactServicePopupWindow && popup().isShowing());
    }

    @Test
    public void withdrawalShowsProductsAndOrdersOnlyWhatTheScoreCovers() {
        String uid = login();
        Activity cash = page("提现", CashWithdrawalFragment.class);
        View root = cash.getWindow().getDecorView();
        // The account starts with 600 points and four products; the asserts below show item 0
        // costing 500 and item 1 costing 1000.
        TestSupport.await("products", () -> ((GridView) cash.findViewById(R.id.wz_cashwithdrawal_gridview)).getCount() == 4);
        // Idling lets the grid lay out its children before getChildAt is used.
        shadowOf(cash.getMainLooper()).idle();
        assertEquals("600", text(root, R.id.wz_cashwithdrawal_totalscore));
        assertEquals("积分满500可提现，1-3个工作日到账", text(root, R.id.wz_cashwithdrawal_content));
        GridView grid = cash.findViewById(R.id.wz_cashwithdrawal_gridview);
        assertEquals("0.5元", text(grid.getChildAt(0), R.id.wz_mine_cash_money));
        assertEquals("兑换:1000积分", text(grid.getChildAt(1), R.id.wz_mine_cash_score));
        View submit = cash.findViewById(R.id.wz_cashwithdrawal_btn);
        submit.performClick();
        assertEquals("请选择提现金额", toast());
        // Submitting with no selection sends no order for this account.
        assertTrue(TestSupport.requests("api/order").stream().noneMatch(r -> uid.equals(r.params.get("uid"))));
        grid.getChildAt(1).performClick();
        submit.performClick();
        // 1000 minus the 600 held leaves 400 missing, which the toast must name.
        TestSupport.await("too few points", () -> "积分不足，还差400积分".equals(toast()));
        grid.getChildAt(0).performClick();
        int before = TestSupport.requests("api/order").size();
        // 500 is within the 600 held, so this order is sent with the product id and its score.
        submit.performClick();
        StubBackend.Req order = TestSupport.awaitRequest("api/order", before);
        assertEquals("p1", order.params.get("pid"));
        assertEquals("500", order.params.get("score"));
        TestSupport.await("withdrawn", () -> "恭喜您提现成功".equals(toast()));
    }

    @Test
    public void scoreDetailsPullDownLoadsNextPage() {
        login();
        Activity details = page("积分明细", IntegraDetailFragment.class);
        ListView list = details.findViewById(R.id.wz_mine_integraldetail_listview);
        // The first page holds 10 rows; the count is read only after it loaded, so the request
        // awaited next is the one the drag causes.
        TestSupport.await("page 1", () -> list.getCount() == 10);
        int before = TestSupport.requests("data/getDataForScoreDetails").size();
        shadowOf(details.getMainLooper()).idle();
        assertEquals("签到", text(list.getAdapter().getView(0, null, list), R.id.wz_mine_integraldetail_item_type_tv));
        long t = SystemClock.uptimeMillis();
        // A 300-pixel downward drag from near the top requests page 2, which adds 2 rows.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 310, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 310, 0));
        assertEquals("2", TestSupport.awaitRequest("data/getDataForScoreDetails", before).params.get("page"));
        TestSupport.await("page 2", () -> list.getCount() == 12);
    }

    @Test
    public void signInPageSignsTodayOnce() throws Exception {
        login();
        int[] items = {R.id.wz_signin_detail_item_1, R.id.wz_signin_detail_item_2, R.id.wz_signin_detail_item_3,
                R.id.wz_signin_detail_item_4, R.id.wz_signin_detail_item_5, R.id.wz_signin_detail_item_6, R.id.wz_signin_detail_item_7};
        // getDayOfWeek runs from 1 for Monday to 7 for Sunday, so today is 0 to 6 matching items,
        // e.g. Wednesday gives 2.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        Activity sign = page("每日签到", SignInDetailFragment.class);
        View todayItem = sign.findViewById(items[today]);
        // The Sunday title on the last item shows the week has loaded.
        TestSupport.await("days", () -> text(sign.findViewById(items[6]), R.id.wz_signin_detail_title).equals("周日"));
        assertEquals("周一", text(sign.findViewById(items[0]), R.id.wz_signin_detail_title));
        assertEquals("+50", text(sign.findViewById(items[6]), R.id.wz_signin_detail_core));
        int before = TestSupport.requests("log/dailysign").size();
        // Tapping tomorrow (Sunday wraps to Monday) must send nothing: the count check after the
        // real sign-in allows exactly one new request.
        sign.findViewById(items[(today + 1) % 7]).performClick();
        todayItem.performClick();
        TestSupport.await("signed", () -> "恭喜签到成功".equals(toast()));
        assertEquals(before + 1, TestSupport.requests("log/dailysign").size());
        // The score text has the form +N; dropping the sign leaves N to add to the 600 starting
        // points.
        String gained = text(todayItem, R.id.wz_signin_detail_core).substring(1);
        Activity cash = page("提现", CashWithdrawalFragment.class);
        TestSupport.await("score", () -> text(cash.getWindow().getDecorView(), R.id.wz_cashwithdrawal_totalscore)
                .equals(String.valueOf(600 + Integer.parseInt(gained))));
        Activity again = page("每日签到", SignInDetailFragment.class);
        TestSupport.await("days again", () -> text(again.findViewById(items[6]), R.id.wz_signin_detail_title).equals("周日"));
        // A second tap on today, on a fresh page, only shows a toast and sends no request.
        again.findViewById(items[today]).performClick();
        assertEquals("您今天已经签到过了", toast());
        assertEquals(before + 1, TestSupport.requests("log/dailysign").size());

        TestSupport.answerLate(() -> {
            // The page is built and destroyed within the block, before its data arrives, so any
            // answer lands on a destroyed page; the test needs only that nothing throws.
            StartFragmentUtil.startFragment("每日签到", SignInDetailFragment.class.getName(), game);
            ActivityController<TwoLevelPagerActivity> waiting = Robolectric.buildActivity(TwoLevelPagerActivity.class, lastStarted()).setup();
            waiting.get().findViewById(items[today]).performClick(); // the days have not come: nothing to sign
            waiting.destroy();
        }, 500, ""); // the failure reaches a closed page
    }
}

/*
 * Drives the floating home screen under Robolectric against the stub backend. Each test registers
 * a fresh account, opens HomeFloatActivity on one tab through open, then clicks views and checks
 * titles, icons, started intents, requests and toasts. The parallel arrays TABS, ICONS, SELECTED,
 * TITLES and PAGES are indexed by tab position 0 to 3, so assertTab can check every part of a tab
 * from one index. Request counts are read before an action and handed to TestSupport.awaitRequest,
 * so the test waits for the request that action causes.
 */
package com.data.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.autosize.tes.R;
import com.data.datasdk.activity.HomeFloatActivity;
import com.data.datasdk.activity.TwoLevelPagerActivity;
import com.data.datasdk.fragment.EarnPointsFragment;
import com.data.datasdk.fragment.HomeFragment;
import com.data.datasdk.fragment.IntegrawalwallFragment;
import com.data.datasdk.fragment.MineFragment;
import com.data.datasdk.modle.DGAppInfo;
import com.data.datasdk.modle.EarnPoint;
import com.data.datasdk.stub.StubBackend;
import com.data.datasdk.util.download.TaskInfo;
import com.data.datasdk.util.download.dbcontrol.FileHelper;
import com.data.datasdk.view.SwitchAccountPopupWindow;
import com.data.datasdk.wz.WZServerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatScreenTest {
    /**
     * All five arrays must stay in the same tab order; reordering only one makes assertTab compare
     * one tab's title with another tab's icon or page.
     */
    private static final int[] TABS = {R.id.dgyx_tab_bottom_home_ll, R.id.dgyx_tab_bottom_points_ll, R.id.dgyx_tab_bottom_money_ll, R.id.dgyx_tab_bottom_mine_ll};
    private static final int[] ICONS = {R.id.dgyx_tab_bottom_home_iv, R.id.dgyx_tab_bottom_points_iv, R.id.dgyx_tab_bottom_money_iv, R.id.dgyx_tab_bottom_mine_iv};
    private static final int[] SELECTED = {R.drawable.minigame_tab_home_select, R.drawable.minigame_tab_points_select, R.drawable.minigame_tab_money_select, R.drawable.minigame_tab_mine_select};
    private static final String[] TITLES = {"首页", "赚积分", "积分墙", "我的"};
    private static final Class<?>[] PAGES = {HomeFragment.class, EarnPointsFragment.class, IntegrawalwallFragment.class, MineFragment.class};
    /**
     * Plain activity that launches the float screen; its shadow records the intents it starts.
     */
    private Activity host;
    /**
     * Uid of the account registered in logIn, compared with the uid param of requests.
     */
    private String uid;

    @Before
    public void logIn() {
        // The login flag and user info are static, so they are reset before each test; otherwise
        // the await below could pass at once on the previous test's user.
        DGAppInfo.isLogining = false;
        MiniDataApplication.userInfo = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(host, null);
        // The nanoTime suffix gives each test a new account name.
        WZServerHelper.wzregister(host, "t3-" + System.nanoTime());
        TestSupport.await("login", () -> MiniDataApplication.userInfo != null);
        uid = MiniDataApplication.userInfo.getUid();
    }

    private HomeFloatActivity open(int index) {
        HomeFloatActivity.startActivity(host, index);
        // startActivity only records the intent on the host's shadow; it is popped here and used
        // to build the activity, which carries the tab index into it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        HomeFloatActivity a = Robolectric.buildActivity(HomeFloatActivity.class, intent).setup().get();
        // Runs tasks posted to the main looper during setup, such as fragment work, before the
        // caller asserts.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTab(HomeFloatActivity a, int index) {
        idle();
        assertEquals(TITLES[index], ((TextView) a.findViewById(R.id.dgyx_home_title)).getText().toString());
        assertEquals(index, ((ViewPager) a.findViewById(R.id.home_tab_viewpager)).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            // getCreatedFromResId tells which drawable resource each icon was made from; only the
            // icon at index may use its select drawable, e.g. for index 2 icons 0, 1 and 3 must
            // not.
            int res = shadowOf(((ImageView) a.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId();
            assertEquals("icon " + i + " on tab " + index, i == index, res == SELECTED[i]);
        }
        boolean shown = false;
        // The page counts as shown only if a fragment of the tab's class is resumed, not merely
        // added.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) shown |= f.getClass() == PAGES[index] && f.isResumed();
        assertTrue(PAGES[index].getSimpleName() + " shown", shown);
    }

    private static Intent startedTwoLevel(Activity a, String fragment) {
        // Pops the next intent started from a, so each call consumes one launch; fragment is the
        // simple class name expected in the CLASSNAME extra.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(TwoLevelPagerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("com.data.datasdk.fragment." + fragment, i.getStringExtra(TwoLevelPagerActivity.CLASSNAME));
        return i;
    }

    private static Button rowButton(ListView list, int position) {
        // Passing null as the convert view inflates a fresh row, so the button text reflects the
        // adapter's current data rather than a recycled view.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.dgyx_recommend_kfb_download_btn);
    }

    @Test
    public void tabsSwitchPageTitleAndIcons() {
        HomeFloatActivity a = open(2);
        assertTab(a, 2);
        // Starting on tab 2 and visiting 1, 0, 3 and back to 2 clicks every tab and checks a
        // return to the start.
        for (int index : new int[]{1, 0, 3, 2}) {
            a.findViewById(TABS[index]).performClick();
            assertTab(a, index);
        }
    }

    @Test
    public void homeLoadsIndexAndBallsOpenTheirPages() {
        // Counts taken before the page opens make the awaits below look only at requests made
        // after this point.
        int index = TestSupport.requests("getDataForIndex").size(), shares = TestSupport.requests("log/share").size();
        HomeFloatActivity a = open(0);
        assertEquals(uid, TestSupport.awaitRequest("getDataForIndex", index).params.get("uid"));
        a.findViewById(R.id.wz_ic_middle_ball_item).performClick();
        assertEquals("提现", startedTwoLevel(a, "CashWithdrawalFragment").getStringExtra(TwoLevelPagerActivity.TITLE));
        a.findViewById(R.id.wz_ic_signin_ball_item).performClick();
        startedTwoLevel(a, "SignInDetailFragment");
        a.findViewById(R.id.wz_ic_share_ball_item).performClick();
        assertEquals(uid, TestSupport.awaitRequest("log/share", shares).params.get("uid"));
        // The wall ball switches tabs inside the same activity instead of starting a page.
        a.findViewById(R.id.wz_ic_integralwall_ball_item).performClick();
        assertTab(a, 2);
    }

    @Test
    public void earnPointsRowsActByType() {
        int before = TestSupport.requests("getDataForScoreArrs").size();
        HomeFloatActivity a = open(1);
        assertEquals(uid, TestSupport.awaitRequest("getDataForScoreArrs", before).params.get("uid"));
        ListView list = a.findViewById(R.id.wz_earnpoints_listview);
        // Rows load asynchronously, so the count is awaited before items are read.
        TestSupport.await("tasks", () -> list.getAdapter().getCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) names.add(((EarnPoint) list.getAdapter().getItem(i)).getName());
        assertEquals(List.of("每日签到", "每日分享", "看视频", "玩游戏"), names);
        // Row 0 opens sign-in with its EarnPoint passed as an extra, row 2 only shows a toast, and
        // row 3 switches to the wall tab.
        rowButton(list, 0).performClick();
        assertEquals(1, ((EarnPoint) startedTwoLevel(a, "SignInDetailFragment").getSerializableExtra(TwoLevelPagerActivity.EARNPOINTS)).getTypeId());
        rowButton(list, 2).performClick();
        assertEquals("请去游戏内观看视频", ShadowToast.getTextOfLatestToast());
        rowButton(list, 3).performClick();
        assertTab(a, 2);
    }

    @Test
    public void integralWallPagesAndFollowsChanges() throws Exception {
        // An empty apk file in the download folder and an installed package give rows different
        // states, so rows 0 to 2 show three different button labels.
        File downloaded = new File(FileHelper.dowloadFilePath + "com.example.jfq.g1006.apk");
        downloaded.getParentFile().mkdirs();
        // createNewFile returns false if an earlier run left the file behind, which is accepted as
        // long as it is a file.
        assertTrue(downloaded.createNewFile() || downloaded.isFile());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.jfq.g1007";
        shadowOf(host.getPackageManager()).installPackage(installed);
        int before = TestSupport.requests("getDataForJfq").size();
        try {
            HomeFloatActivity a = open(2);
            StubBackend.Req first = TestSupport.awaitRequest("getDataForJfq", before);
            assertEquals("1", first.params.get("page"));
            assertEquals(uid, first.params.get("uid"));
            ListView list = a.findViewById(R.id.wz_integralallwall_listview);
            TestSupport.await("first page", () -> list.getAdapter().getCount() == 10);
            assertEquals("欢乐消消乐", ((TaskInfo) list.getAdapter().getItem(0)).getName());
            assertEquals("下载", rowButton(list, 0).getText().toString());
            assertEquals("安装", rowButton(list, 1).getText().toString());
            assertEquals("打开", rowButton(list, 2).getText().toString());

            // A downward drag of 300 pixels from near the top of the list, in two move steps,
            // makes the list request page 2; the adapter then grows from 10 to 13 rows.
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 160, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 310, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 310, 0));
            assertEquals("2", TestSupport.awaitRequest("getDataForJfq", before + 1).params.get("page"));
            TestSupport.await("second page", () -> list.getAdapter().getCount() == 13);

            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(a);
            // These broadcasts change row states without a reload; after idle, row 0 must read 打开
            // and row 3 安装.
            lbm.sendBroadcast(new Intent("com.dgyx.changedata").putExtra("changedata", "com.example.jfq.g1005").putExtra("changetype", "1"));
            lbm.sendBroadcast(new Intent("com.dgyx.changedata").putExtra("changedata", "com.example.jfq.g1008").putExtra("changetype", "2"));
            idle();
            assertEquals("打开", rowButton(list, 0).getText().toString());
            assertEquals("安装", rowButton(list, 3).getText().toString());
        } finally {
            // Deleting the file in finally keeps it from marking a row as downloaded in later
            // tests.
            downloaded.delete();
        }
        TestSupport.answerLate(() -> {
            // The fragment is committed to a throwaway activity that is destroyed at once, so the
            // answer to its request arrives after its view is gone; the test needs only that
            // nothing throws.
            ActivityController<FragmentActivity> closed = Robolectric.buildActivity(FragmentActivity.class).setup();
            closed.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IntegrawalwallFragment()).commitNow();
            closed.destroy();
        }, 200, "{\"code\":1}"); // an error answer reaches a closed wall
    }

    @Test
    public void switchAccountConfirmLogsOutCancelOnlyCloses() {
        HomeFloatActivity a = open(3);
        // Opening the tab keeps the login made in logIn active.
        assertTrue(DGAppInfo.isLogining);
        SwitchAccountPopupWindow popup = new SwitchAccountPopupWindow(a);
        popup.initView();
        popup.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Showing the popup dims the window to 0.7 alpha; cancel must restore it to 1.
        assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0.001f);
        popup.getContentView().findViewById(R.id.dgyx_mine_switch_cancle_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001f);
        assertTrue(DGAppInfo.isLogining);
        assertFalse(a.isFinishing());

        // A new popup is built for the confirm path because the first one was dismissed.
        popup = new SwitchAccountPopupWindow(a);
        popup.initView();
        popup.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.getContentView().findViewById(R.id.dgyx_mine_switch_commit_btn).performClick();
        assertFalse(popup.isShowing());
        assertFalse(DGAppInfo.isLogining);
        // Confirming clears the login flag and finishes the float activity.
        assertTrue(a.isFinishing());
    }
}

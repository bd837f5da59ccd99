/*
 * Debounces six kinds of user action. Each method compares the current wall-clock time with the
 * last time that same method was called, and reports a fast click when under 3000 ms have passed.
 * Every call records its own time whether or not it was fast, and the six timers are independent
 * of each other.
 */
package com.data.datasdk.util;

public class CheckFastClick {

    private static final int MIN_DELAY_TIME = 3000;  // 两次点击间隔不能少于3000ms

    /**
     * Starting at 0 makes the first call of each kind a slow click, since the current time is far
     * more than 3000 ms after the epoch.
     */
    private static long login_lastClickTime = 0;
    private static long read_lastClickTime = 0;
    private static long readtry_lastClickTime = 0;
    private static long clickbanner_lastClickTime = 0;
    private static long clickscreen_lastClickTime = 0;
    private static long clicksplash_lastClickTime = 0;

    public static boolean isLoginFastClick() {

        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long mintime = currentClickTime - login_lastClickTime;
        if (mintime >= MIN_DELAY_TIME) {
            flag = false;
        }

        // The time is stored even when the click is rejected: calls at 10000, 12000, 14500 and
        // 17600 ms give false, true (gap 2000), true (gap 2500) and false (gap 3100).
        login_lastClickTime = currentClickTime;
        return flag;
    }
    public static boolean isReadFastClick() {

        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long mintime = currentClickTime - read_lastClickTime;
        if (mintime >= MIN_DELAY_TIME) {
            flag = false;
        }

        read_lastClickTime = currentClickTime;
        return flag;
    }
    public static boolean isReadtryFastClick() {

        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long mintime = currentClickTime - readtry_lastClickTime;
        if (mintime >= MIN_DELAY_TIME) {
            flag = false;
        }

        readtry_lastClickTime = currentClickTime;
        return flag;
    }


    public static boolean isClickBannerFastClick() {

        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long mintime = currentClickTime - clickbanner_lastClickTime;
        if (mintime >= MIN_DELAY_TIME) {
            flag = false;
        }

        clickbanner_lastClickTime = currentClickTime;
        return flag;
    }
    public static boolean isClickScreenFastClick() {

        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long mintime = currentClickTime - clickscreen_lastClickTime;
        if (mintime >= MIN_DELAY_TIME) {
            flag = false;
        }

        clickscreen_lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Follows the same rule with its own timer, so a splash click is never slowed by a recent
     * login or banner click.
     */
    public static boolean isClickSplashFastClick() {

        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long mintime = currentClickTime - clicksplash_lastClickTime;
        if (mintime >= MIN_DELAY_TIME) {
            flag = false;
        }

        clicksplash_lastClickTime = currentClickTime;
        return flag;
    }

}

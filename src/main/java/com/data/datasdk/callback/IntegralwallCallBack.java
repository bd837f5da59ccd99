/*
 * Asks a listener to switch the floating screen to a tab index.
 */
package com.data.datasdk.callback;

/**
 * 切换到悬浮页的某个tab
 */
public interface IntegralwallCallBack {
    void changeTab(int tabIndex);
}

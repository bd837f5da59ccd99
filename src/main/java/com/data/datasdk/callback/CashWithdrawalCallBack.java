/*
 * Receives the cash-out product the user picked.
 */
package com.data.datasdk.callback;

import com.data.datasdk.modle.CashProduct;

/**
 * 选中提现商品
 */
public interface CashWithdrawalCallBack {
    void cashMoney(CashProduct bean);
}

// Stand-in for the XG (Tencent) push SDK's callback: not the real library, which is not served here.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object errCode, int flag, String msg);
}

// Stand-in for the WeChat OpenSDK: not the real library. WeChat's answer, handed to
// IWXAPIEventHandler.onResp; errCode 0 means success.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}

// Stand-in for the WeChat OpenSDK (wechat-sdk-android): not the real library, which needs the
// installed WeChat app. A request sent through IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}

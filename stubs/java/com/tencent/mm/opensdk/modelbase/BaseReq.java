// Stand-in for the WeChat SDK's BaseReq (WeChat sign-in is an outside service): only what the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}

/*
 * Activity that bridges the app and the WeChat open SDK. onCreate creates and registers the SDK
 * client, passes the launching intent to it, and sends a user-info auth request when the "login"
 * extra is true. The SDK then reports back through onResp on this activity, either as a fresh
 * launch or through onNewIntent. On success the auth code is returned to the caller with
 * setResult, and the activity always finishes after any response.
 */
package com.sylarix.drow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    private IWXAPI iwxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must be created and registered with the app id before handleIntent or sendReq
        // is called on it.
        iwxApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        iwxApi.registerApp(WEIXIN_APP_ID);
        // A failure here is only printed, so the login request below is still sent.
        try {
            iwxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent().getExtras().getBoolean("login")) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            iwxApi.sendReq(req);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls in step with the intent being
        // handled.
        setIntent(intent);
        iwxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("wxentry", "baseReq.transaction:" + baseReq.transaction);
        Log.e("wxentry", "baseReq.openId:" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("wxentry", "baseResp.errCode:" + baseResp.errCode);
        Log.e("wxentry", "baseResp.errStr:" + baseResp.errStr);
        Log.e("wxentry", "baseResp.transaction:" + baseResp.transaction);
        Log.e("wxentry", "baseResp.openId:" + baseResp.openId);
        Log.e("wxentry", "baseResp.getType():" + baseResp.getType());
        // Successful auth response: hand the auth code back to the caller
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && baseResp.getType() == 1) {
            // The auth code travels as the result intent's action string, so the caller reads it
            // with getAction.
            Intent intent = new Intent(((SendAuth.Resp) baseResp).code);
            setResult(100, intent);
        }
        // Reached on every response, so on failure or another response type the caller gets the
        // default result code.
        finish();
    }
}

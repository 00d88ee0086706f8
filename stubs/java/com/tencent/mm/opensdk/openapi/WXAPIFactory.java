// Stand-in for the WeChat SDK's WXAPIFactory (WeChat sign-in is an outside service). The WeChat app is
// not here: sendReq takes the request and returns; WeChat's answer comes back as an intent with the
// extras errCode, code and type, which handleIntent turns into a SendAuth.Resp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static final String KEY_ERR_CODE = "errCode";
    public static final String KEY_CODE = "code";
    public static final String KEY_TYPE = "type";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return req != null;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(KEY_ERR_CODE)
                        || intent.getIntExtra(KEY_TYPE, 0) != SendAuth.TYPE) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
                resp.code = intent.getStringExtra(KEY_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

// Stand-in for the QQ SDK's Tencent (QQ sign-in is an outside service): only what the app calls.
// login opens the QQ app's login for a result with REQUEST_LOGIN; the QQ app answers with an intent
// whose KEY_RESPONSE extra is its JSON answer (ret, openid, access_token).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String KEY_RESPONSE = "response";

    private static Tencent instance;

    private final String appId;
    private boolean sessionValid;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        instance = new Tencent(appId);
        return instance;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        JSONObject response;
        try {
            response = new JSONObject(data.getStringExtra(KEY_RESPONSE));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "broken login answer", String.valueOf(e.getMessage())));
            return true;
        }
        if (instance != null && "0".equals(response.optString("ret"))) {
            instance.sessionValid = true;
        }
        listener.onComplete(response);
        return true;
    }
}

/*
 * Checks QQ and WeChat sign-in end to end: the page's Bridge call starts an activity for a result,
 * the test answers as the other app, and the Bridge answer and the stored LoginUser are checked.
 * QQ's answer goes straight back to the main activity as an activity result. WeChat's goes through
 * WXEntryActivity, which finishes with a result the test hands on to the main activity. An
 * AppPlatformServer runs for each test; a test that stops it starts it again so stopServer has one
 * to stop.
 */
package com.sylarix.drow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import appplatform.AppPlatformServer;

/** QQ and WeChat sign-in from the page's Bridge call to the stored user; the test plays the QQ and WeChat apps. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private AppPlatformServer server;
    private AppRun app;

    @Before
    public void start() throws Exception {
        server = AppPlatformServer.start(null, null);
        app = new AppRun();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void registerUser() throws Exception {
        app.call("register", new JSONObject().put("mobile", "13800000000").put("password", "secret"));
    }

    /**
     * Idles until the Bridge call has started an activity for a result, and takes that request off
     * the shadow activity's queue.
     */
    private IntentForResult startedForResult() {
        IntentForResult[] started = new IntentForResult[1];
        AppRun.idleUntil(() -> (started[0] = shadowOf(app.activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /**
     * Parses the payload after the leading "S" or "F" without checking which it was; tests check
     * the status field instead.
     */
    private JSONObject answer(String callbackId) throws Exception {
        String[] answer = new String[1];
        AppRun.idleUntil(() -> (answer[0] = app.answer(callbackId)) != null);
        return new JSONObject(answer[0].substring(1));
    }

    /** The QQ app answers the login it was opened for with ret and an openid. */
    private JSONObject qqLogin(String ret) throws Exception {
        // Uses exec rather than call, because the answer comes only after the test has played the
        // QQ app.
        String callbackId = app.exec("call", new JSONArray().put("qqLogin").put(new JSONObject()));
        IntentForResult login = startedForResult();
        assertEquals(11101, login.requestCode);
        String response = new JSONObject().put("ret", ret).put("openid", "qq-open-1")
                .put("access_token", "token-1").toString();
        // The response JSON goes back under Tencent.KEY_RESPONSE with RESULT_OK; its ret value
        // chooses between success, "0", and refusal.
        shadowOf(app.activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, response));
        return answer(callbackId);
    }

    /** The WeChat app answers WXEntryActivity's auth request; its result goes back to the main activity. */
    private String wechatLogin(int errCode) throws Exception {
        String callbackId = app.exec("call", new JSONArray().put("wechatLogin").put(new JSONObject()));
        IntentForResult auth = startedForResult();
        // The auth intent must resolve through the manifest to WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), app.activity.getPackageManager()
                .resolveActivity(auth.intent, 0).activityInfo.name);
        // WXEntryActivity is built from a copy of the auth intent, then receives the WeChat answer
        // as a new intent.
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent(auth.intent)).setup();
        // errCode 0 gives a stored user whose WeChat id is this code, as the tests below check; -2
        // gives a refusal.
        wx.newIntent(new Intent().putExtra("errCode", errCode).putExtra("code", "wx-code-1").putExtra("type", 1));
        // The activity must finish itself once it has handed on the answer.
        assertTrue(wx.get().isFinishing());
        // Its result code and intent are delivered to the main activity as the result of the auth
        // request.
        shadowOf(app.activity).receiveResult(auth.intent, shadowOf(wx.get()).getResultCode(),
                shadowOf(wx.get()).getResultIntent());
        return callbackId;
    }

    @Test
    public void qqLoginStoresTheServersUser() throws Exception {
        String visitorId = AppRun.storedUser().getVisitorId();

        JSONObject answer = qqLogin("0");

        LoginUser user = AppRun.storedUser();
        assertEquals("qq-open-1", user.getQqId());
        // QQ sign-in keeps the visitor id stored at start.
        assertEquals(visitorId, user.getVisitorId());
        assertEquals(user.toJSON().toString(), answer.getJSONObject("data").toString());
    }

    @Test
    public void qqLoginBindsAUserWhoHasAMobile() throws Exception {
        registerUser();
        String mainId = AppRun.storedUser().getMainId();

        qqLogin("0");

        LoginUser user = AppRun.storedUser();
        // Binding keeps the registered main id and mobile and adds the QQ openid to the same user.
        assertEquals(mainId, user.getMainId());
        assertEquals("13800000000", user.getMobile());
        assertEquals("qq-open-1", user.getQqId());
    }

    @Test
    public void qqRefusalStoresNothing() throws Exception {
        app.call("exit", new JSONObject());
        // A nonzero ret gives an answer without data, and since exit emptied the store nothing is
        // stored.
        assertFalse(qqLogin("100044").has("data"));
        assertNull(AppRun.storedUser());
    }

    @Test
    public void wechatLoginStoresTheServersUser() throws Exception {
        JSONObject answer = answer(wechatLogin(0));

        LoginUser user = AppRun.storedUser();
        assertEquals("wx-code-1", user.getWechatId());
        assertEquals(user.toJSON().toString(), answer.getJSONObject("data").toString());
    }

    @Test
    public void wechatLoginBindsAUserWhoHasAMobile() throws Exception {
        registerUser();
        String mainId = AppRun.storedUser().getMainId();

        answer(wechatLogin(0));

        LoginUser user = AppRun.storedUser();
        assertEquals(mainId, user.getMainId());
        assertEquals("wx-code-1", user.getWechatId());
    }

    @Test
    public void wechatLoginWaitsForASlowServerOffTheUiThread() throws Exception {
        server.stop();
        String callbackId;
        try (StalledServer slow = new StalledServer()) {
            // wechatLogin returns once the result is delivered, while StalledServer still holds
            // the request it set off, so the result handling does not wait on the server.
            callbackId = wechatLogin(0);
            assertNull(app.answer(callbackId));
        }
        // When StalledServer drops the connection the request fails and the page gets status "0".
        assertEquals("0", answer(callbackId).getString("status"));
        server = AppPlatformServer.start(null, null);
    }

    @Test
    public void wechatErrorAnswersThePageAndStoresNothing() throws Exception {
        app.call("exit", new JSONObject());
        // errCode -2 gives the page status "0" and stores nothing.
        assertEquals("0", answer(wechatLogin(-2)).getString("status"));
        assertNull(AppRun.storedUser());
    }
}

/*
 * Drives the page's Bridge calls through AppRun against an AppPlatformServer started before each
 * test: register, login, exit, toast and the error answers. Each call goes through the WebView
 * prompt and waits for the success callback's JSON, whose status is "1" when the action succeeded
 * and "0" when it was refused. The stored LoginUser is read straight from the database to check
 * what each action left behind.
 */
package com.sylarix.drow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sylarix.drow.db.model.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appplatform.AppPlatformServer;

/** The page's Bridge calls, through the app as it is joined and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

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

    /**
     * Always sends the same password and identity fields, so a second call with the same mobile is
     * a duplicate registration.
     */
    private JSONObject register(String mobile) throws Exception {
        return app.call("register", new JSONObject().put("mobile", mobile).put("password", "secret")
                .put("userName", "zhang").put("identifyNumber", "110101199001011234"));
    }

    private JSONObject login(String loginType, String password) throws Exception {
        return app.call("login", new JSONObject().put("loginType", loginType)
                .put("mobile", "13800000000").put("password", password));
    }

    @Test
    public void registerStoresTheVisitorAsRegisteredUserWithPassword() throws Exception {
        String visitorMainId = AppRun.storedUser().getMainId();

        JSONObject answer = register("13800000000");

        LoginUser user = AppRun.storedUser();
        assertEquals("1", answer.getString("status"));
        // Registration keeps the visitor's main id rather than giving the user a new one.
        assertEquals(visitorMainId, user.getMainId());
        assertEquals("secret", user.getPassword());
        assertEquals("zhang", user.getUserName());
        // The data the page receives is the stored user's toJSON output, compared as strings.
        assertEquals(user.toJSON().toString(), answer.getJSONObject("data").toString());
    }

    @Test
    public void registerRefusesAMobileAlreadyRegistered() throws Exception {
        register("13800000000");
        // The refusal still comes through the success callback; it shows only in status "0".
        assertEquals("0", register("13800000000").getString("status"));
    }

    @Test
    public void loginByMobileAndPasswordStoresTheServersUser() throws Exception {
        register("13800000000");
        // Exit removes the stored user, so the login that follows must get the user back from the
        // server.
        app.call("exit", new JSONObject());

        JSONObject answer = login("1", "secret");

        LoginUser user = AppRun.storedUser();
        assertEquals("1", answer.getString("status"));
        // The identify number was sent only at registration, so finding it here shows the stored
        // user came from the server.
        assertEquals("110101199001011234", user.getIdentifyNumber());
        assertEquals(user.toJSON().toString(), answer.getJSONObject("data").toString());
    }

    @Test
    public void loginRefusals() throws Exception {
        register("13800000000");
        app.call("exit", new JSONObject());

        JSONObject wrongPassword = login("1", "wrong");
        assertEquals("0", wrongPassword.getString("status"));
        assertEquals("密码错误", wrongPassword.getString("message"));
        // Nothing is stored on a wrong password, since exit had already emptied the store.
        assertNull(AppRun.storedUser());

        JSONObject wrongType = login("9", "secret");
        assertEquals("0", wrongType.getString("status"));
        // The refusal message ends with the loginType that was sent.
        assertEquals("登录类型错误9", wrongType.getString("message"));
    }

    @Test
    public void exitDeletesTheStoredUser() throws Exception {
        // Exit succeeds even when only the visitor stored at start is present.
        assertEquals("1", app.call("exit", new JSONObject()).getString("status"));
        assertNull(AppRun.storedUser());
    }

    @Test
    public void toastShowsTheWord() throws Exception {
        assertEquals("1", app.call("toast", new JSONObject().put("word", "你好")).getString("status"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeErrors() throws Exception {
        // An action other than "call" goes to the error callback: the answer is "F" followed by
        // the payload as the bridge encodes it.
        String callbackId = app.exec("open", new JSONArray());
        AppRun.idleUntil(() -> app.answer(callbackId) != null);
        assertEquals("FsError action:open", app.answer(callbackId));

        // An unknown actionType is not a bridge error: it reaches the success callback with status
        // "0" and a non-empty message.
        JSONObject unknownType = app.call("pay", new JSONObject());
        assertEquals("0", unknownType.getString("status"));
        assertFalse(unknownType.getString("message").isEmpty());
    }
}

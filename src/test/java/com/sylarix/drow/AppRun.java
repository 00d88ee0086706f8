package com.sylarix.drow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.sylarix.drow.activity.CordovaMainActivity;
import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.db.service.impl.LoginUserServiceGreenDaoImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android joins it (the Application from the manifest, then the launcher activity)
 * and plays its page: calls reach the Bridge plugin through the WebView's prompt, from the page's
 * origin, the way cordova.js reaches it.
 */
public class AppRun {

    public static final String ORIGIN = "http://web.example";

    public final ActivityController<CordovaMainActivity> controller;
    public final CordovaMainActivity activity;
    public final WebView webView;
    private int bridgeSecret = -1;
    private int callbackCount;
    private String pending = "";

    public AppRun() {
        controller = Robolectric.buildActivity(CordovaMainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) activity.findViewById(100);
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
    }

    public String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    public static LoginUser storedUser() {
        return new LoginUserServiceGreenDaoImpl(MyApplication.getSession().getLoginUserDao()).getCurrentUser();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sends cordova.exec(ok, fail, "Bridge", action, args); returns the callback id. */
    public String exec(String action, JSONArray args) throws Exception {
        if (bridgeSecret < 0) {
            bridgeSecret = Integer.parseInt(prompt("", "gap_init:0"));
        }
        String callbackId = "Bridge" + (++callbackCount);
        pending += prompt(args.toString(),
                "gap:" + new JSONArray().put(bridgeSecret).put("Bridge").put(action).put(callbackId));
        return callbackId;
    }

    /** The page's call of an actionType; waits for the answer the page's success callback gets. */
    public JSONObject call(String actionType, JSONObject request) throws Exception {
        String callbackId = exec("call", new JSONArray().put(actionType).put(request));
        String[] answer = new String[1];
        idleUntil(() -> (answer[0] = answer(callbackId)) != null);
        if (!answer[0].startsWith("S")) {
            fail("error callback: " + answer[0]);
        }
        return new JSONObject(answer[0].substring(1));
    }

    /** The first message for the callback: "S" or "F" and its payload, or null when none came yet. */
    public String answer(String callbackId) {
        pending += prompt("0", "gap_poll:" + bridgeSecret);
        String rest = pending;
        while (!rest.isEmpty() && !rest.equals("*")) {
            int space = rest.indexOf(' ');
            int length = Integer.parseInt(rest.substring(0, space));
            String message = rest.substring(space + 1, space + 1 + length);
            rest = rest.substring(space + 1 + length);
            String[] parts = message.split(" ", 3);
            if (parts[1].equals(callbackId)) {
                return message.charAt(0) + parts[2];
            }
        }
        return null;
    }

    private String prompt(String message, String defaultValue) {
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, ORIGIN, message, defaultValue, result);
        assertNotNull(answer[0]);
        return answer[0];
    }
}

/*
 * Checks the app's start against an AppPlatformServer started before and stopped after each test.
 * It covers the database file and LOGIN_USER columns the Application creates, and the URL the
 * WebView loads for no stored user, an old login and a recent one. It also checks that a server
 * which holds requests does not delay the activity's setup, and that rerunning the Application's
 * onCreate adds columns an older table lacks. Tests that stop the server must start it again
 * before returning, or stopServer has nothing to stop.
 */
package com.sylarix.drow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.webkit.WebView;

import com.sylarix.drow.activity.CordovaMainActivity;
import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.config.UrlConfig;
import com.sylarix.drow.db.model.LoginUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import appplatform.AppPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppPlatformServer server;

    @Before
    public void startServer() throws Exception {
        server = AppPlatformServer.start(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The app's database on external storage; the Application has already created it before a test
     * body runs, as the first test asserts before building any activity.
     */
    private static File database() {
        return new File(Environment.getExternalStorageDirectory(), "YZDrow/db/claim.db");
    }

    private static List<String> loginUserColumns() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(LOGIN_USER)", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1));
            }
        }
        db.close();
        return columns;
    }

    @Test
    public void startWithoutUserStoresServersVisitorAndLoadsHome() {
        assertTrue(database().exists());
        assertTrue(loginUserColumns().containsAll(List.of("IDENTIFY_NUMBER", "START_TIME")));

        // AppRun idles until the WebView has loaded a URL, so by the next line the visitor the
        // server gave is already stored.
        AppRun app = new AppRun();

        LoginUser visitor = AppRun.storedUser();
        // The visitor id is 32 characters long, and the home URL carries it after the stored main
        // id.
        assertEquals(32, visitor.getVisitorId().length());
        assertEquals(UrlConfig.STATIC_URL + "#/home?mainId=" + visitor.getMainId() + "&visitorId="
                + visitor.getVisitorId(), app.loadedUrl());
    }

    @Test
    public void slowServerDoesNotHoldTheStart() throws Exception {
        // The port must be free for StalledServer to bind, so the running server is stopped first.
        server.stop();
        WebView webView;
        try (StalledServer slow = new StalledServer()) {
            CordovaMainActivity activity = Robolectric.buildActivity(CordovaMainActivity.class).setup().get();
            webView = (WebView) activity.findViewById(100);
            // setup() has returned while StalledServer still holds the request, so no URL is
            // loaded yet: the start does not wait on the server.
            assertNull(shadowOf(webView).getLastLoadedUrl());
        }
        // Once StalledServer is closed its connections end without an answer, and the start goes
        // on to load a URL.
        AppRun.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // Started again so that stopServer has a server to stop.
        server = AppPlatformServer.start(null, null);
    }

    @Test
    public void upgradeAddsTheColumnsAnOlderTableLacks() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The table is replaced by one holding only _id and MAIN_ID, so START_TIME and
        // IDENTIFY_NUMBER are missing.
        db.execSQL("DROP TABLE LOGIN_USER");
        db.execSQL("CREATE TABLE LOGIN_USER (_id INTEGER PRIMARY KEY, MAIN_ID TEXT)");
        db.close();
        assertFalse(loginUserColumns().contains("START_TIME"));

        // Running the Application's onCreate again on the existing file must add the columns the
        // table lacks.
        RuntimeEnvironment.getApplication().onCreate();

        assertTrue(loginUserColumns().containsAll(List.of("IDENTIFY_NUMBER", "START_TIME")));
    }

    private static LoginUser storeUser(long daysSinceLogin) {
        LoginUser user = new LoginUser();
        user.setMainId("m1");
        user.setMobile("13800000000");
        user.setPassword("pw");
        user.setUserName("zhang");
        user.setLastLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - daysSinceLogin * 24 * 3600 * 1000)));
        MyApplication.getSession().getLoginUserDao().insert(user);
        return user;
    }

    @Test
    public void userWhoseLoginIs30DaysOldGetsTheLoginPage() {
        // Thirty days since the last login sends the user to the login page, with the stored
        // mobile and password in the URL.
        storeUser(30);
        assertEquals(UrlConfig.STATIC_URL + "#/login?username=13800000000&password=pw", new AppRun().loadedUrl());
    }

    @Test
    public void recentUserGetsHomeWithStoredFields() {
        // Twenty-nine days keeps the user signed in: the home URL carries the main id, mobile and
        // user name.
        storeUser(29);
        assertEquals(UrlConfig.STATIC_URL + "#/home?mainId=m1&mobile=13800000000&userName=zhang",
                new AppRun().loadedUrl());
    }
}

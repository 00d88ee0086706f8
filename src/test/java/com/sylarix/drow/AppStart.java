package com.sylarix.drow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appplatform.AppPlatformServer;

/**
 * The app's start: mvn test -Dtest=AppStart. Runs the stand-in server unless one already listens,
 * starts the app as Android does and prints the URL its WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppPlatformServer server = null;
        try {
            server = AppPlatformServer.start(null, null);
        } catch (java.net.BindException alreadyRunning) {
            System.out.println("using the server on port " + AppPlatformServer.PORT);
        }
        try {
            System.out.println("WebView loaded: " + new AppRun().loadedUrl());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}

package com.sylarix.drow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import appplatform.AppPlatformServer;

/** The update check at start, against the stand-in server started with a newest version and a package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Holds the package files each test hands to the server; JUnit deletes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppPlatformServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void newerZipIsDownloadedWithProgressAndUnpackedIntoWww() throws Exception {
        File zip = folder.newFile("www.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pages/index.html"));
            // A 5000-byte entry and the 19-byte script give two sizes to check after unpacking.
            out.write(new byte[5000]);
            out.putNextEntry(new ZipEntry("app.js"));
            out.write("var updated = true;".getBytes(StandardCharsets.UTF_8));
        }
        server = AppPlatformServer.start("1.0.1", zip);

        new AppRun();

        File script = storage("YZDrow/www/app.js");
        // Idles until app.js is fully unpacked: 19 bytes is the length of the text written into
        // it.
        AppRun.idleUntil(() -> script.length() == 19);
        assertEquals("var updated = true;", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
        assertEquals(5000, storage("YZDrow/www/pages/index.html").length());
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
        // The progress bar ended above 90, and the dialog was dismissed after unpacking.
        assertTrue(progress.getProgress() > 90);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newerApkIsHandedToThePackageInstaller() throws Exception {
        File apk = folder.newFile("drow.apk");
        Files.write(apk.toPath(), new byte[3000]);
        server = AppPlatformServer.start("1.1", apk);

        AppRun app = new AppRun();

        Intent[] installer = new Intent[1];
        AppRun.idleUntil(() -> (installer[0] = shadowOf(app.activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        File downloaded = new File(installer[0].getData().getPath());
        // The apk is saved under YZDrow/Download with this name and its full 3000 bytes.
        assertEquals(storage("YZDrow/Download/drow-3000.apk"), downloaded);
        assertEquals(3000, downloaded.length());
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        File zip = folder.newFile("www.zip");
        server = AppPlatformServer.start("1.0.1", zip);
        // Deleted after the server was given it, so the download fails.
        zip.delete();

        new AppRun();

        // Passes once a dialog has been shown and then dismissed.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        server = AppPlatformServer.start("1.0.0", folder.newFile("www.zip"));

        AppRun app = new AppRun();
        // Bridge tasks run after the update check on the same serial executor: once this answer is
        // in, the check's answer has been handled.
        app.call("login", new JSONObject().put("loginType", "9"));

        // Neither a dialog nor a Download folder exists: the equal version started no download.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(storage("YZDrow/Download").exists());
    }
}

/*
 * Exercises the platform utilities on the Robolectric application: request signing, lenient JSON
 * parsing, the apk version and device id, finding or unpacking the www package, the
 * running-service check, the sketch picture folder and the log files. Files are written to the
 * emulated external storage at the YZDrow paths the app itself uses.
 */
package com.sylarix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sylarix.platform.constants.CommonConstants;
import com.sylarix.platform.utils.DeviceUtils;
import com.sylarix.platform.utils.FileUtil;
import com.sylarix.platform.utils.JSONUtils;
import com.sylarix.platform.utils.LogUtils;
import com.sylarix.platform.utils.SignUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The platform library's calls as the app and its callers use them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Writes a one-entry zip, making the parent folders first so paths under storage can be
     * written.
     */
    private static void zip(File file, String entry, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void signSortsKeysLeavesOutSignAndSignsEmptyValuesAsNull() {
        HashMap<String, String> request = new HashMap<>();
        request.put("timeStamp", "1700000000000");
        request.put("actionType", "login");
        request.put("userCode", "");
        request.put("reqJSON", null);
        request.put("sign", "ignored");

        // Keys sorted as actionType, reqJSON, timeStamp, userCode, with sign left out; each key is
        // followed by its value, the empty userCode and the null reqJSON both written as null,
        // then the secret is appended and the MD5 hex is upper-cased.
        String expected = DigestUtils.md5Hex("actionTypeloginreqJSONnulltimeStamp1700000000000userCodenull"
                + "SIGN_SECRET_PLACEHOLDER").toUpperCase();
        assertEquals(expected, SignUtils.sign(request));
    }

    @Test
    public void safetyParseGivesTheObjectOrAnEmptyOne() throws Exception {
        assertEquals(7, JSONUtils.safetyParse("{\"apkUrl\":7}").getInt("apkUrl"));
        // Text that is not JSON, and null, both give an empty object rather than an exception.
        assertEquals(0, JSONUtils.safetyParse("not json").length());
        assertEquals(0, JSONUtils.safetyParse(null).length());
    }

    @Test
    public void apkVersionAndDeviceId() {
        // The same version the update tests compare the server's newest version against.
        assertEquals("1.0.0", DeviceUtils.getApkVersion(app));

        // With the permission granted but no id set, the fallback PlatformConfig.DEFAULT_IMEI is
        // returned.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(PlatformConfig.DEFAULT_IMEI, DeviceUtils.getDeviceId(app));
        // Once the TelephonyManager has an id, that id is returned instead.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertEquals("861234567890123", DeviceUtils.getDeviceId(app));
    }

    @Test
    public void wwwVersionCopiesAndUnpacksTheBundledPackage() throws Exception {
        // The app ships no www package: an asset path of the test's own gives one.
        File bundled = File.createTempFile("www", ".zip");
        zip(bundled, "index_android.html", "<html>bundled</html>");
        // The test's zip is wrapped as assets/www2.zip inside an apk-shaped file, so adding that
        // file as an asset path makes www2.zip appear as an asset.
        File assetApk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(assetApk))) {
            out.putNextEntry(new ZipEntry("assets/www2.zip"));
            out.write(Files.readAllBytes(bundled.toPath()));
        }
        app.getAssets().addAssetPath(assetApk.getPath());

        // With no package in Download, the bundled one is copied there, unpacked into YZDrow/www,
        // and its name returned.
        assertEquals("www2.zip", DeviceUtils.getWWWVersion(app));
        assertTrue(storage("YZDrow/Download/www2.zip").exists());
        assertEquals("<html>bundled</html>", read(storage("YZDrow/www/index_android.html")));
    }

    @Test
    public void wwwVersionReturnsADownloadedPackageAsItIs() throws Exception {
        zip(storage("YZDrow/Download/www3.zip"), "index_android.html", "downloaded");
        // A package already in Download is returned by name without being unpacked, so YZDrow/www
        // is not created.
        assertEquals("www3.zip", DeviceUtils.getWWWVersion(app));
        assertFalse(storage("YZDrow/www").exists());
    }

    @Test
    public void serviceWorkFindsARunningServiceByItsFullName() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The service is registered under its full name, CommonConstants.SERVICE_NAME; the bare
        // name checked below does not match it.
        running.service = new ComponentName(app, CommonConstants.SERVICE_NAME);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(running);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);

        assertTrue(DeviceUtils.isServiceWork(app, CommonConstants.SERVICE_NAME));
        assertFalse(DeviceUtils.isServiceWork(app, "ClaimService"));
    }

    @Test
    public void sketchPicturePathIsCreatedPerRegistNo() {
        File folder = storage("YZDrow/image/A1/SketchPicture");
        // The path returned is the folder for that registNo, and the call creates it.
        assertEquals(folder.getAbsolutePath(), FileUtil.getSketchPicturePath("A1"));
        assertTrue(folder.isDirectory());
    }

    @Test
    public void logsAppendUnderTheLogFolderWithATimeHeader() throws Exception {
        // The log folder path is private, so reflection reads it; event.log is deleted first so
        // the test reads only its own entries.
        Field folderField = LogUtils.class.getDeclaredField("LOGFLODERPATH");
        folderField.setAccessible(true);
        File folder = new File((String) folderField.get(null));
        new File(folder, "event.log").delete();

        LogUtils.logEvent2File("TAG", "first");
        // An empty SQL list writes nothing: the pattern below has only one DBEVENT block.
        LogUtils.logDBEvent(new ArrayList<>());
        ArrayList<String> sqls = new ArrayList<>();
        sqls.add("delete from LOGIN_USER");
        LogUtils.logDBEvent(sqls);
        LogUtils.logXml2File("XML", "<a/>");
        LogUtils.logError2File(new IllegalStateException("broken"));

        String events = read(new File(folder, "event.log"));
        // Each entry is a header of tag, four spaces, a timestamp and dashes, then the body and
        // blank lines; the DB entry lists its SQL under execSqls.
        assertTrue(events.matches("(?s)TAG    \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d-+\nfirst\n\n\n"
                + "DBEVENT    [^\n]+\nexecSqls:\ndelete from LOGIN_USER\n\n\n\n"));
        assertTrue(read(new File(folder, "xml.log")).contains("<a/>"));
        // XML and errors go to files of their own; the error log holds the exception's class and
        // message.
        assertTrue(read(new File(folder, "error.log")).contains("IllegalStateException: broken"));
    }
}

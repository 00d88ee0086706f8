/*
 * Helpers for device identity, app version, the local web-resource package and running services.
 * getWWWVersion first returns the name of any "www*.zip" already in the download folder under
 * external storage, with no extraction. Otherwise it copies the last matching asset zip into that
 * folder and unpacks it into the www folder, returning the zip name or null on an I/O failure.
 * Version and device lookups fall back to fixed values or null instead of throwing.
 */
package com.sylarix.platform.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sylarix.platform.PlatformConfig;
import com.sylarix.platform.constants.CommonConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DeviceUtils {

    /**
     * get deviceId information
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // A null or empty id falls back to PlatformConfig.DEFAULT_IMEI, so callers always get a
        // non-empty string.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = PlatformConfig.DEFAULT_IMEI;
        }
        return deviceId;
    }

    /**
     * get apkVersion information
     */
    public static String getApkVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionString = null;
        try {
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Concatenating "" turns a null versionName into the text "null".
            versionString = packageinfo.versionName + "";
        } catch (Exception e) {
            LogUtils.logError2File(e);
        }
        // Null only when the package lookup throws; the error is logged to file.
        return versionString;
    }

    /**
     * get wwwVersion information
     */
    public static String getWWWVersion(Context context) {
        // Check the package folder exists
        String zipFileName = null;
        File downloadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PlatformConfig.LOCALPATH + PlatformConfig.DOWNLOADFOLDERPATH);
        if (downloadFolder.exists() && downloadFolder.isDirectory()) {
            String[] downloadFileList = downloadFolder.list();
            // Returns the first match in list order, e.g. "www_2.zip" is returned at once and
            // nothing is copied or unpacked.
            for (String downloadFile : downloadFileList) {
                if (downloadFile.startsWith(CommonConstants.CONFIG_CODE_WWW_VERSION) && downloadFile.endsWith(".zip")) {
                    return downloadFile;
                }
            }
        } else {
            // Created here so the asset zip can be copied into it below.
            downloadFolder.mkdirs();
        }
        try {
            // Confirm the APP version of WWW
            String[] assetsFileList = context.getResources().getAssets().list("");
            // Every matching asset is checked, so the last match in list order wins.
            for (String assetsFile : assetsFileList) {
                if (assetsFile.startsWith(CommonConstants.CONFIG_CODE_WWW_VERSION) && assetsFile.endsWith(".zip")) {
                    zipFileName = assetsFile;
                }
            }
            // The WWW extraction directory
            File wwwFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PlatformConfig.LOCALPATH + PlatformConfig.WWWPATH);
            if (wwwFolder.exists()) {
                wwwFolder.mkdirs();
            }
            // Copy the WWW package to local
            File zipFile = new File(downloadFolder, zipFileName);
            InputStream inputStream = context.getResources().getAssets().open(zipFileName);
            FileOutputStream loadFileOutputStream = new FileOutputStream(zipFile);
            int len;
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream; each chunk is written with its actual length.
            while ((len = inputStream.read(buf)) >= 0) {
                loadFileOutputStream.write(buf, 0, len);
            }
            inputStream.close();
            loadFileOutputStream.close();
            // Decompression package to www
            inputStream = context.getResources().getAssets().open(zipFileName);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            BufferedInputStream bufferedInputstream = new BufferedInputStream(zipInputStream);
            ZipEntry zipEntry = null;
            // getNextEntry moves the shared stream to the next entry, so the byte loop below reads
            // only that entry's data.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (!zipEntry.isDirectory()) {
                    // Entry names may hold subfolders, e.g. "js/app.js" becomes www/js/app.js,
                    // which is why the parent folder is created first.
                    File fOut = new File(wwwFolder, zipEntry.getName());
                    if (!fOut.exists()) {
                        new File(fOut.getParent()).mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(fOut);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
                    int b;
                    while ((b = bufferedInputstream.read()) != -1) {
                        bufferedOutputStream.write(b);
                    }
                    bufferedOutputStream.close();
                    out.close();
                }
            }
            bufferedInputstream.close();
            zipInputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // Any I/O error returns null, even if some files were already written.
            zipFileName = null;
            e.printStackTrace();
        }
        return zipFileName;
    }

    public static boolean isServiceWork(Context mContext, String spaceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services are checked; the class name must match spaceName
        // exactly, e.g. CommonConstants.SERVICE_NAME.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);

        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            if (mName.equals(spaceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}

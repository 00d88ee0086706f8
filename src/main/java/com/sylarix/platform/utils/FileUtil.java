/*
 * Builds the per-case sketch picture folder, LOCALPATH/image/registNo/SketchPicture under external
 * storage, creating it when absent and returning its absolute path.
 */
package com.sylarix.platform.utils;

import android.os.Environment;

import com.sylarix.platform.PlatformConfig;

import java.io.File;

public class FileUtil {

    /*
     Get a directory of sketch pictures
     */
    public static String getSketchPicturePath(String registNo) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PlatformConfig.LOCALPATH + PlatformConfig.IMAGEPATH + "/" + registNo + "/SketchPicture/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}

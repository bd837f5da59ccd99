/*
 * Names the directory where installer files are kept and deletes single files by path.
 */
package com.data.datasdk.util.download.dbcontrol;

import android.os.Environment;

import java.io.File;

public class FileHelper {

    /** 安装包下载目录, 以 / 结尾 */
    public static String dowloadFilePath = Environment.getExternalStorageDirectory() + "/dgyx/download/";

    public static boolean delete(String path) {
        File file = new File(path);
        // Returns false without deleting when the path is missing or is a directory, because
        // isFile() must pass before delete runs.
        return file.isFile() && file.delete();
    }
}

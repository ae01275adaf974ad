/*
 * Builds the app's directory tree under the app-specific external files directory and creates the
 * seal and temp folders on request. It also offers a view intent for an image and a byte-by-byte
 * copy between paths. The path getters chain: getSDPath gives the root, getSDProjectPath adds
 * cloudsampling, and each folder getter adds a subfolder and creates it. Check hasSDCard before
 * the path getters, because getSDPath calls a method on getExternalFilesDir's result.
 */
package com.nj.xj.cloudsampling.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件路径与文件操作。文件都放在应用专属的外部存储目录（Context.getExternalFilesDir）下，
 * 读写不需要存储权限；经 FileProvider（com.nj.xj.cloudsampling.fileprovider）共享给相机和看图应用。
 */
public class FileUtil {

    /**
     * 电子公章文件名，放在 getOfficialSealPath 目录下。
     */
    public static final String OfficialSealName = "officialseal.jpg";

    /**
     * 应用专属的外部存储目录是否可用。
     */
    public static boolean hasSDCard(Context context) {
        return context.getExternalFilesDir(null) != null;
    }

    /**
     * 存储根目录（应用专属的外部存储目录）。
     */
    public static String getSDPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 本项目的文件目录。
     */
    public static String getSDProjectPath(Context context) {
        // Only concatenates strings and does not create the directory; mkdirs in a subfolder
        // getter creates it as a parent.
        return getSDPath(context) + File.separator + "cloudsampling";
    }

    /**
     * 电子公章目录，不存在时创建。
     */
    public static String getOfficialSealPath(Context context) {
        return makeDirs(getSDProjectPath(context) + File.separator + "officialseal");
    }

    /**
     * 拍照等临时文件目录，不存在时创建。
     */
    public static String getCommonTempPath(Context context) {
        return makeDirs(getSDProjectPath(context) + File.separator + "temp");
    }

    /**
     * 用看图应用打开图片。
     */
    public static Intent getImageFileIntent(Context context, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.nj.xj.cloudsampling.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "image/*");
        // Lets the viewer app read the content Uri without holding any file permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 复制文件，失败时只打印异常。
     */
    public static void copyFile(String srcPath, String destPath) {
        // try-with-resources closes both streams, even on failure. The input opens first, so a
        // missing source file means the destination is never created.
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int length;
            // Writes only length bytes, so the last partial chunk does not carry stale data from
            // the buffer.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String makeDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders. Its result is not checked, so the path
            // is returned whether or not creation succeeded.
            dir.mkdirs();
        }
        return path;
    }
}

/*
 * Resolves app file locations. The two getters return directories under a fixed root on external
 * storage and create them on demand. parsePhotoURLToSDCardFilePath turns a picked image Uri into a
 * file path. When storage is unmounted or no file is found, they return an empty string instead of
 * null.
 */
package com.ab.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 描述：文件路径工具类，所有目录在SD卡的.CallXuanScreen下.
 */
public class AbFileUtil {

    private static final String ROOT_DIR = ".CallXuanScreen";

    /**
     * 功能描述：裁剪后的炫图保存目录.
     */
    public static String getXPictureSavePathDir() {
        return getDir("XPicture");
    }

    /**
     * 功能描述：拍照图片目录，没有SD卡时为空串.
     */
    public static String getFullImageDownPathDir() {
        return getDir("Image");
    }

    private static String getDir(String name) {
        // Without mounted external storage, callers get "" rather than a path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 功能描述：选择的图片Uri对应的文件路径，找不到时为空串.
     */
    public static String parsePhotoURLToSDCardFilePath(Uri uri, Context context) {
        if (uri == null) {
            return "";
        }
        String path = null;
        // A file: Uri carries its path directly; any other scheme is looked up in the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // A path that is null, or that does not point to an existing file, yields "".
        return path == null || !new File(path).exists() ? "" : path;
    }
}

package net.drarara.pay.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片文件：由Uri或媒体库ID取路径，文件内容转Base64
 */
public class FileUtil {

    /**
     * file: Uri 的路径，或 content: Uri 在媒体库中的路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryPath(context, uri, null, null);
    }

    /**
     * 媒体库中图片ID对应的路径
     */
    public static String getPathFromUri(Context context, String imageId) {
        return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", new String[]{imageId});
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 文件内容的Base64（不换行，可直接放入js字符串），读取失败时为null
     */
    public static String encodeFileToBase64(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("FileUtil", "读取文件失败：" + path + "，" + e);
            return null;
        }
    }
}

/*
 * Turns an image URI, usually returned by a picker, into a file path and then into a URI the app
 * can share. On KitKat and later, document URIs from the media and downloads providers are
 * resolved through their document IDs, other content URIs are queried directly, and file URIs give
 * their path. Before KitKat, the URI is always queried. getImagePath reads the _data column of the
 * first matching row, and the path becomes a FileProvider URI on Android N and later, or a file
 * URI on older versions.
 */
package cn.zalleLia.classes.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PictureUtil {
    private static final String TAG = "PictureUtil";
    public static Uri getImageUri(Context context, Uri data) {
        String imagePath = null;
        //判断手机系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context,data)) {
                //如果是document类型的uri，则通过document id处理
                String docId = DocumentsContract.getDocumentId(data);
                if ("com.android.providers.media.documents".equals(data.getAuthority())) {
                    //解析出数字格式的id
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
                    // Non-numeric downloads document IDs leave the path unresolved.
                    try {
                        // Downloads document IDs must be numeric; they are appended to the public
                        // downloads content URI and queried without a selection.
                        Uri uriContent = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(context, uriContent, null);
                    } catch (NumberFormatException e) {
                        imagePath = null;
                    }
                }
            } else if ("content".equalsIgnoreCase(data.getScheme())) {
                //如果是content类型的uri，则使用普通的方式处理
                imagePath = getImagePath(context, data, null);
            } else if ("file".equalsIgnoreCase(data.getScheme())) {
                //如果是file类型的uri
                imagePath = data.getPath();
            }
        } else {
            imagePath = getImagePath(context, data, null);
        }
        // Returns null when no path was resolved, for example an unknown authority or no
        // matching row.
        if (imagePath == null) {
            return null;
        }
        File file = new File(imagePath);
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for the app; getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file) : Uri.fromFile(file);
    }
    private static String getImagePath(Context context, Uri uri, String selection) {
        String path = null;
        // A null projection returns all columns. Only the first row is read, and the cursor is
        // closed whether or not a row was found; a null cursor or no rows leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}

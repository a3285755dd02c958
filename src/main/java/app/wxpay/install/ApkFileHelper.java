/*
 * File helpers for plugin install: picking a storage root, copying a bundled asset to disk and
 * launching the package installer for an APK file. Paths fall back to "/sdcard" when external
 * storage cannot be used, and WxPayUtils uses copyAssetToFile followed by installApk for the
 * bundled-plugin case.
 */
package app.wxpay.install;

import app.util2.ToastUtil2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.baidu.platformsdk.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkFileHelper {
    /** 
     * 获取存储卡的路径 
     */  
    public static String getStoragePath() {  
        // Returned unchanged when storage is not mounted or reading the state throws.
        String path = "/sdcard";
          
        try {  
            boolean sdCardExist = Environment.getExternalStorageState()  
                    .equals(Environment.MEDIA_MOUNTED);  // 判断sd卡是否存在  
            if (sdCardExist) {  
                path = Environment.getExternalStorageDirectory()  
                        .getAbsolutePath();  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return path;  
    } 
    
    public static String getExternalFilesPath(Context context) {
        String fileRootPath = "/sdcard";
        // External storage counts as usable when mounted or when it is built in (not removable);
        // even then getExternalFilesDir may return null, and the "/sdcard" fallback is kept.
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
        if (externalStorageAvailable && context != null) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                fileRootPath = file.getPath();
            }
        }
        return fileRootPath;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer.
     */
    public static void installApk(Context context, String filePath) {

        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkFileUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkFileUri = Uri.fromFile(new File(filePath));
            }

            install.setDataAndType(apkFileUri,
                    "application/vnd.android.package-archive");
            context.startActivity(install);
        } catch (Exception e) {
            // Any Exception, such as a path the FileProvider does not cover or no activity able to
            // handle the intent, leads to PermissionUtils.getApkInstallPermission.
            PermissionUtils.getApkInstallPermission(context);
        } catch (NoSuchMethodError e) {
            // NoSuchMethodError is an Error, not an Exception, so it needs its own catch; it shows
            // a failure toast when a context is present.
            if (context != null)
                ToastUtil2.show(context, "安装失败，请稍后重试~");
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the whole asset was written; a missing asset or any write error
     * returns false. An existing file at dstPath is deleted first, and both streams are closed in
     * finally with close errors ignored.
     */
    public static boolean copyAssetToFile(Context context, String fileNameInAssets, String dstPath) {
        boolean isSucceed = false;
        InputStream instream = null;
        FileOutputStream fileOutputStream = null;

        try {
            instream = context.getAssets().open(fileNameInAssets);

            File dstFile = new File(dstPath);
            if (dstFile.exists()) {
                dstFile.delete();
            }
            dstFile.createNewFile();

            fileOutputStream = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];

            int readBytesCount = 0;

            while ((readBytesCount = instream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, readBytesCount);
            }
            isSucceed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }

            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                }
            }
        }

        return isSucceed;
    }
}

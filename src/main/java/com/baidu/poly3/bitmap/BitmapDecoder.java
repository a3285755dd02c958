package com.baidu.poly3.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * 压缩bitmap资源
 *
 */
public class BitmapDecoder {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of two that keeps both dimensions larger than or
            // equal to the requested height and width.
            while (heightRatio / inSampleSize >= reqHeight
                    && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(FileDescriptor filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(filePath, null, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        if (options.inSampleSize <= 1) {
            return BitmapFactory.decodeFileDescriptor(filePath);
        } else {
            return BitmapFactory.decodeFileDescriptor(filePath, null, options);
        }
    }
}

/*
 * Supplies an installed application's icon as a Bitmap, looked up by package name. The icon
 * Drawable is drawn into a new bitmap and kept in a static map of soft references keyed by package
 * name, so every instance shares it and the memory can be reclaimed under pressure. Both getBitmap
 * variants check that map first and differ only in whether a miss triggers a load.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class PackageSmartImage implements SmartImage {
    
    public String mPkgIdentifer;
    /**
     * Shared across all instances; an entry whose SoftReference was cleared counts as a miss and
     * is overwritten on the next load.
     */
    public static ConcurrentHashMap<String, Reference<Bitmap>> memoryCache = new ConcurrentHashMap<String, Reference<Bitmap>>();
    
    public PackageSmartImage(String pkgIdentifer) {
        mPkgIdentifer = pkgIdentifer;
    }

    /**
     * Draws the drawable at its intrinsic size onto a fresh bitmap; a non-opaque drawable gets
     * ARGB_8888 to keep its alpha, an opaque one the smaller RGB_565.
     */
    private Bitmap drawable2Bitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        width *= 1;
        height *= 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public Bitmap getBitmap(Context context) {
        Reference<Bitmap> bitmapRef = memoryCache.get(mPkgIdentifer);
        if (bitmapRef != null) {
            final Bitmap bitmap = bitmapRef.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mPkgIdentifer, 0);
            Bitmap bitmap = drawable2Bitmap(pi.applicationInfo.loadIcon(pm));
            memoryCache.put(mPkgIdentifer, new SoftReference<Bitmap>(bitmap));
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // Reached when no package with this name is installed; nothing is cached, so the next call
        // queries PackageManager again.
        return null;
    }

    @Override
    public Bitmap getBitmap(Context context, boolean forceDownload) {
        Reference<Bitmap> bitmapRef = memoryCache.get(mPkgIdentifer);
        if (bitmapRef != null) {
            final Bitmap bitmap = bitmapRef.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        
        // Without forceDownload a cache miss returns null instead of querying PackageManager.
        if (!forceDownload) {
            return null;
        }
        
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mPkgIdentifer, 0);
            Bitmap bitmap = drawable2Bitmap(pi.applicationInfo.loadIcon(pm));
            memoryCache.put(mPkgIdentifer, new SoftReference<Bitmap>(bitmap));
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return null;
    }
}

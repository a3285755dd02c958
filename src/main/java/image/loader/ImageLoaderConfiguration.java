/*
 * Builds the three parts an image loader works with: a downloader, a file cache and an in-memory
 * bitmap cache, held in public final fields. The constructor takes any three parts as given.
 * createDefault sizes both caches from the runtime and from the context's cache folders.
 */
package image.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** The loader's caches and downloader. */
public class ImageLoaderConfiguration {
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;

    public final ImageDownloader downloader;
    public final DiskCache diskCache;
    public final BitmapCache memoryCache;

    public ImageLoaderConfiguration(ImageDownloader downloader, DiskCache diskCache, BitmapCache memoryCache) {
        this.downloader = downloader;
        this.diskCache = diskCache;
        this.memoryCache = memoryCache;
    }

    /**
     * An eighth of the heap for bitmaps in memory, and 50 MB of files in the app's cache folder
     * ("image_loader", or the external cache when the internal one cannot be opened).
     */
    public static ImageLoaderConfiguration createDefault(Context context) {
        // The eighth of maxMemory() is capped at Integer.MAX_VALUE before the cast, so the int
        // cannot wrap; for example, a 256 MB heap gives 33,554,432.
        int memory = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        DiskCache disk;
        try {
            // getExternalCacheDir can return null, and in that case no reserve folder is passed.
            File reserve = context.getExternalCacheDir();
            disk = new FileDiskCache(new File(context.getCacheDir(), "image_loader"),
                    reserve == null ? null : new File(reserve, "image_loader"),
                    new Md5FileNameGenerator(), DISK_CACHE_SIZE, 0);
        } catch (IOException e) {
            // A folder failure is rethrown unchecked, so createDefault declares no IOException.
            throw new IllegalStateException("no image cache folder", e);
        }
        return new ImageLoaderConfiguration(new ImageDownloader(context), disk, new LruBitmapCache(memory));
    }
}

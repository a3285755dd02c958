/*
 * Stores downloaded image streams on disk in a DiskLruCache and names each entry by passing its
 * URI through the file name generator. save copies a stream into a new entry and commits it only
 * if the copy completed, while get returns the entry's file for a URI or null. If the cache
 * directory cannot be opened, a reserve directory is tried with the same limits.
 */
package image.loader;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uses {@link DiskLruCache} to cache images.
 */
public class FileDiskCache implements DiskCache {
    private static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public DiskLruCache diskLruCache;

    public final FileNameGenerator fileNameGenerator;

    public int bufferSize = BUFFER_SIZE;

    public FileDiskCache(File cacheDir, FileNameGenerator fileNameGenerator,
                         long diskCacheSize) throws IOException {
        this(cacheDir, null, fileNameGenerator, diskCacheSize, 0);
    }

    public FileDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator,
                         long cacheMaxSize, int cacheMaxFileCount) throws IOException {

        if (cacheDir == null) throw new IllegalArgumentException("cache dir 为空");
        if (cacheMaxSize < 0) throw new IllegalArgumentException("cacheMaxSize 不能小于0");
        if (cacheMaxFileCount < 0)
            throw new IllegalArgumentException("cacheMaxFileCount 不能小于0");
        if (fileNameGenerator == null)
            throw new IllegalArgumentException("fileNameGenerator 不能为空");
        // Zero means no limit: a size of 0 becomes Long.MAX_VALUE and a file count of 0 becomes
        // Integer.MAX_VALUE.
        long finalCacheMaxSize = cacheMaxSize == 0 ? Long.MAX_VALUE : cacheMaxSize;
        int finalCacheMaxFileCount = cacheMaxFileCount == 0 ? Integer.MAX_VALUE : cacheMaxFileCount;
        this.fileNameGenerator = fileNameGenerator;
        initCache(cacheDir, reserveCacheDir, finalCacheMaxSize, finalCacheMaxFileCount);
    }


    public final void initCache(File cacheDir, File reserveCacheDir,
                           long cacheMaxSize, int cacheMaxFileCount) throws IOException {
        try {
            diskLruCache = DiskLruCache.open(cacheDir, 1, 1, cacheMaxSize, cacheMaxFileCount);
        } catch (IOException e) {
            e.printStackTrace();
            // The reserve attempt is passed null as its own reserve, so the fallback happens at
            // most once; if it also fails, the exception from the reserve directory propagates.
            if (reserveCacheDir != null) {
                initCache(reserveCacheDir, null, cacheMaxSize, cacheMaxFileCount);
            }
            if (diskLruCache == null) {
                throw e;
            }
        }
    }

    @Override
    public File get(String id) {
        DiskLruCache.Snapshot snapshot = null;
        File image = null;
        try {
            snapshot = diskLruCache.get(toCacheKey(id));
            // Both get and save use value index 0 of an entry. The file is read before the
            // snapshot is closed in finally, and a missing entry or an I/O error gives null.
            image = snapshot == null ? null : snapshot.getFile(0);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) snapshot.close();
        }
        return image;
    }

    @Override
    public boolean save(String id, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        DiskLruCache.Editor editor = diskLruCache.edit(toCacheKey(id));
        // edit gives null while another edit of the same entry is open, and then nothing is
        // written.
        if (editor == null) {
            return false;
        }

        OutputStream os = new BufferedOutputStream(editor.newOutputStream(0), bufferSize);
        boolean copied = false;
        try {
            copied = IoUtils.copyStream(imageStream, os, listener, bufferSize);
        } finally {
            IoUtils.closeSilently(os);
            // Only a completed copy is committed, and an aborted edit leaves no partial file under
            // the key. If copyStream throws, copied stays false, so the edit is aborted and the
            // exception passes to the caller.
            if (copied) {
                editor.commit();
            } else {
                editor.abort();
            }
        }
        return copied;
    }

    /**
     * Returns file name generated for key (by {@link FileNameGenerator file name generator}) for
     * caching
     */
    public String toCacheKey(String imageUri) {
        // Every URI, a local one too, gets a generated name: its own may not be a file name.
        return fileNameGenerator.generate(imageUri);
    }

}

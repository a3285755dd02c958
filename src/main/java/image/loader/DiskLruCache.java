/*
 * Keeps each entry as valueCount files named key.0, key.1 and so on in one folder, using file
 * modification times as the recency record. Reads go through get; writes go through edit, whose
 * Editor writes tmp files and on commit renames them in place and then trims the folder to the
 * limits set by open.
 */
package image.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files in one folder, an entry's values named "key.index". A value is written to a ".tmp" file
 * and takes its place on commit. Reading an entry marks it used; past the size or file-count
 * limit the least recently used files go first.
 */
public final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final int maxFileCount;

    private DiskLruCache(File directory, int valueCount, long maxSize, int maxFileCount) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, int maxFileCount)
            throws IOException {
        // All three limits must be positive; the folder is created if missing.
        if (maxSize <= 0 || maxFileCount <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("limits must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize, maxFileCount);
    }

    /** The entry when all its values are there, else null. */
    public synchronized Snapshot get(String key) throws IOException {
        File[] files = new File[valueCount];
        // Touching every value file with the current time moves the entry to the back of trim's
        // deletion order.
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = new File(directory, key + "." + i);
            // One missing value makes the whole entry a miss, and then no file is touched.
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (File file : files) {
            file.setLastModified(now);
        }
        return new Snapshot(files);
    }

    /**
     * No key is locked here; two Editors for one key write the same tmp files.
     */
    public synchronized Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    private synchronized void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Oldest first by modification time, so the deletion loop below starts with the least
        // recently read or written files.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        int count = 0;
        // Only committed files count toward size and count; tmp files of edits in progress are
        // never deleted here.
        for (File file : files) {
            if (!file.getName().endsWith(".tmp")) {
                size += file.length();
                count++;
            }
        }
        // Deletes the oldest files until both limits hold, e.g. with maxFileCount 4 and six files
        // the two oldest go. Files go one at a time, so an entry can lose some of its values and
        // then reads as a miss in get.
        for (File file : files) {
            if (size <= maxSize && count <= maxFileCount) {
                break;
            }
            if (!file.getName().endsWith(".tmp")) {
                size -= file.length();
                count--;
                file.delete();
            }
        }
    }

    public final class Snapshot {
        private final File[] files;

        Snapshot(File[] files) {
            this.files = files;
        }

        public File getFile(int index) {
            // The index must be below valueCount.
            return files[index];
        }

        public void close() {
            // the files stay where they are
        }
    }

    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        private File clean(int index) {
            return new File(directory, key + "." + index);
        }

        private File dirty(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Writes to the tmp file; the caller closes the stream before commit so all data is in
            // the file that gets renamed.
            return new FileOutputStream(dirty(index));
        }

        /**
         * Indexes with no tmp file keep their earlier value; a failed rename throws, leaves later
         * indexes uncommitted and skips trim.
         */
        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                File dirty = dirty(i);
                if (dirty.isFile()) {
                    File clean = clean(i);
                    clean.delete();
                    if (!dirty.renameTo(clean)) {
                        throw new IOException("cannot commit " + clean);
                    }
                    clean.setLastModified(System.currentTimeMillis());
                }
            }
            trim();
        }

        /**
         * Only tmp files are deleted; the key's committed values stay.
         */
        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                dirty(i).delete();
            }
        }
    }
}

/*
 * Keeps a least-recently-used cache of files on disk whose state is rebuilt from an append-only
 * journal. open checks the header and replays each line into lruEntries, an access-ordered map;
 * processJournal then totals the sizes and deletes half-written entries. Writers get an Editor
 * from edit, write .tmp files, and commit or abort; completeEdit renames the files and appends
 * CLEAN or REMOVE. Reads, commits and removals raise redundantOpCount, and a one-thread executor
 * runs cleanupCallable when the journal grows or size passes maxSize. Map and journal access
 * happens under the cache's monitor.
 */
package com.baidu.poly3.disklru;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A size-bounded cache of files in one directory. Each entry holds valueCount files; a journal
 * records every write (DIRTY), finished write (CLEAN with the lengths), removal (REMOVE) and read
 * (READ), so the entries and their use order survive a restart. When the total size passes
 * maxSize, the least recently used entries are removed in the background.
 */
public final class DiskLruCache implements Closeable {
    /**
     * The header written by rebuildJournal is MAGIC, VERSION, appVersion, valueCount and a blank
     * line. A journal whose header differs in any of these counts as corrupt, and open clears the
     * whole directory.
     */
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String MAGIC = "poly.disklru";
    static final String VERSION = "1";
    /**
     * A journal line is a keyword, a space and the key. CLEAN also carries valueCount lengths,
     * e.g. "CLEAN k 120 45" when valueCount is 2.
     */
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Total bytes of all clean values, kept in step by processJournal, completeEdit and remove.
     */
    private long size = 0;
    /**
     * Null once closed; checkNotClosed uses this as the closed flag.
     */
    BufferedWriter journalWriter;
    /**
     * With accessOrder true, every get or put moves the key to the end, so iteration starts at the
     * least recently used entry, which trimToSize evicts first.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Journal lines that describe no current entry, counted to decide when rewriting the journal
     * is worthwhile.
     */
    int redundantOpCount;

    /**
     * Core size 0, at most 1 thread and an unbounded queue: submitted tasks run one at a time in
     * order, and the thread ends after 60 idle seconds.
     */
    final ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * One shared instance, resubmitted each time a trim or rebuild is needed.
     */
    private final TrimTask cleanupCallable = new TrimTask(this);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        // Non-positive limits are rejected before anything on disk is touched.
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        directory.mkdirs();
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        // An existing journal is replayed and then reopened in append mode so its lines are kept.
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), StandardCharsets.US_ASCII));
                return cache;
            } catch (IOException journalIsCorrupt) {
                // Any read failure, header mismatch or malformed line clears the directory and
                // continues with an empty cache and a fresh journal.
                cache.delete();
                directory.mkdirs();
                cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
            }
        }
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(journalFile));
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            if (!MAGIC.equals(magic) || !VERSION.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header");
            }
            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // Every line beyond one per surviving entry is redundant, e.g. 10 lines leaving 3
            // entries give 7.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            reader.close();
        }
    }

    private void readJournalLine(String line) throws IOException {
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String key = parts[1];
        // REMOVE drops all earlier state of the key. The other keywords create the entry the first
        // time its key appears.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }
        // In the access-ordered map this get also moves the key to the most recent end, which is
        // how READ lines restore use order with no further action.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        // CLEAN must carry exactly valueCount lengths. It marks the entry readable and ends any
        // DIRTY seen before it.
        if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            for (int i = 0; i < valueCount; i++) {
                try {
                    entry.lengths[i] = Long.parseLong(parts[2 + i]);
                } catch (NumberFormatException e) {
                    throw new IOException("unexpected journal line: " + line);
                }
            }
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            // A DIRTY with no later CLEAN or REMOVE means a write was cut off; processJournal
            // deletes such entries.
            entry.currentEditor = new Editor(entry);
        } else if (!(parts[0].equals(READ) && parts.length == 2)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /** Counts the size of clean entries and drops entries whose write never finished. */
    private void processJournal() {
        // A leftover temporary journal from an interrupted rebuild is discarded.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // An entry whose last line was DIRTY is dropped whole, clean files included, even
                // if an earlier CLEAN had made it readable. i.remove avoids modifying the map
                // while iterating.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /** Writes a journal that holds just the current entries, replacing the old one. */
    synchronized void rebuildJournal() throws IOException {
        // The old writer is closed first so the journal file can be replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFileTmp), StandardCharsets.US_ASCII));
        try {
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                // An entry under edit is kept as DIRTY, so a crash before its commit still lets
                // processJournal delete its files.
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }
        // Between this delete and the rename only journal.tmp exists. A failure here throws, and
        // the next open, finding no journal, starts empty.
        if (journalFile.exists() && !journalFile.delete()) {
            throw new IOException("cannot replace journal");
        }
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot replace journal");
        }
        // Reopened in append mode so later operations extend the fresh journal.
        journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), StandardCharsets.US_ASCII));
    }

    private static void deleteIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /** The entry's current values, or null when it is missing or not yet written. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry seen only as DIRTY is not yet readable and returns null, like a missing key.
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // If a clean file has vanished, the streams opened so far are closed and null is
            // returned, while the entry stays in the map.
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            return null;
        }
        redundantOpCount++;
        // Appended without a flush; READ lines only carry use order.
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        // The caller owns the streams and closes them through Snapshot.close.
        return new Snapshot(ins);
    }

    /** An editor for the entry, or null while another edit of it is in progress. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            // One editor per entry at a time: a second edit gets null rather than waiting.
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        // DIRTY is flushed at once, so a crash mid-write leaves a line that makes processJournal
        // delete the .tmp files.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Rejects an editor that has already committed or aborted.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // A first write must supply every value: if any dirty file is missing, the commit turns
        // into an abort. An entry that is already readable may update only some indexes.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!entry.getDirtyFile(i).exists()) {
                    success = false;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    deleteIfExists(clean);
                    // The dirty file replaces the clean one and size moves by the difference, e.g.
                    // 100 bytes replaced by 40 takes 60 off size.
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    size = size - oldLength + newLength;
                } else if (!entry.readable) {
                    success = false;
                }
            } else {
                // On abort only dirty files are deleted; the clean files of a readable entry stay
                // as they were.
                deleteIfExists(dirty);
            }
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // With the non-short-circuit |, a readable entry stays CLEAN after an abort and keeps its
        // old lengths. A new entry whose write failed is removed and journaled as REMOVE.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();
        // A trim is queued whenever the commit left size over the limit, e.g. maxSize 1000 and
        // size 1040.
        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    /** The journal is rebuilt once it holds at least 2000 lines more than entries. */
    boolean journalRebuildRequired() {
        // The second test scales with the cache: with 5000 entries, the rebuild waits for 5000
        // redundant lines, not 2000.
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry under edit cannot be removed; false is returned and nothing changes.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            // A clean file that cannot be deleted throws, possibly after earlier indexes were
            // already deleted and subtracted from size.
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        // Appended without a flush; it reaches disk with the next flush or the next DIRTY or CLEAN
        // write.
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        return true;
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        // The trim runs synchronously before the flush, so the flushed journal already holds the
        // evictions' REMOVE lines.
        trimToSize();
        journalWriter.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Iterates over a copy because aborting a new entry removes it from lruEntries.
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        // Trimmed before closing so the removals are still journaled.
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /** Removes least recently used entries until the total size is within maxSize. */
    void trimToSize() throws IOException {
        while (size > maxSize) {
            // The map's first key is the least recently used; each remove journals REMOVE and
            // lowers size. flush and close call this while holding the cache's monitor.
            Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
            remove(toEvict.getKey());
        }
    }

    /** Closes the cache and deletes everything in its directory. */
    public void delete() throws IOException {
        // close aborts open edits and closes the journal first. Only files directly in the
        // directory are deleted, and failed deletions are ignored.
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** The values of an entry as they were when get was called. */
    public final class Snapshot implements Closeable {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        /**
         * index must lie in 0..valueCount-1.
         */
        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() {
            // Each failure is ignored so every stream gets a close attempt.
            for (InputStream in : ins) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Writes the values of one entry; commit publishes them, abort drops them. */
    public final class Editor {
        private final Entry entry;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        public OutputStream newOutputStream(int index) {
            synchronized (DiskLruCache.this) {
                // Streams are refused once this edit has committed or aborted.
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                try {
                    return new FileOutputStream(entry.getDirtyFile(index));
                } catch (FileNotFoundException e) {
                    // The directory may have been deleted since open, so it is recreated and the
                    // open retried once.
                    directory.mkdirs();
                    try {
                        return new FileOutputStream(entry.getDirtyFile(index));
                    } catch (FileNotFoundException e2) {
                        // If that fails too, writes are discarded. For a new entry the missing
                        // dirty file then makes commit act as an abort.
                        return new NullOutputStream();
                    }
                }
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    /**
     * Per-key state: lengths of the clean files, whether a CLEAN was ever recorded, and the editor
     * holding the entry, if any.
     */
    private final class Entry {
        private final String key;
        private final long[] lengths;
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * Each length is prefixed with a space, e.g. {120, 45} gives " 120 45", so it follows the
         * key directly in a CLEAN line.
         */
        String getLengths() {
            StringBuilder result = new StringBuilder();
            for (long size : lengths) {
                result.append(' ').append(size);
            }
            return result.toString();
        }

        /**
         * Clean values live at key.index, e.g. abc.0. Keys must therefore be valid file names
         * without spaces, since journal lines are split on spaces.
         */
        File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        /**
         * Dirty values live beside the clean file with .tmp added, e.g. abc.0.tmp.
         */
        File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }
}

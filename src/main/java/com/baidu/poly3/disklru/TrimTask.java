/*
 * Background job that shrinks a DiskLruCache to its size limit and compacts its journal while
 * holding the cache's own lock.
 */
package com.baidu.poly3.disklru;

import java.io.IOException;
import java.util.concurrent.Callable;

class TrimTask implements Callable<Void> {
    final DiskLruCache diskLruCache;

    TrimTask(DiskLruCache diskLruCache) {
        this.diskLruCache = diskLruCache;
    }

    @Override
    public Void call() throws IOException {
        synchronized (diskLruCache) {
            // A null journal writer means the cache is closed, so there is nothing to trim.
            if (diskLruCache.journalWriter == null) {
                return null;
            }
            diskLruCache.trimToSize();
            if (diskLruCache.journalRebuildRequired()) {
                diskLruCache.rebuildJournal();
                // The redundant-operation count is reset together with the rebuild, so the next
                // check starts from the fresh journal.
                diskLruCache.redundantOpCount = 0;
            }
        }
        return null;
    }
}

package image.loader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: a chunked copy whose progress callback can cancel it, and a close that swallows
 * errors.
 */
public final class IoUtils {

    /** Told the bytes copied so far; answering false stops the copy. */
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }

    /** Copies the whole stream; false when there is no stream or the listener stops the copy. */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize)
            throws IOException {
        if (is == null) {
            return false;
        }
        // total is what available() reports before any read. It is passed unchanged to every
        // callback, so current can grow past it.
        int total = is.available();
        int current = 0;
        byte[] bytes = new byte[bufferSize];
        int count;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            // Checked after each chunk is written, so a stop leaves those bytes in os and skips
            // the flush.
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is ignored, not only IOException.
                closeable.close();
            } catch (Exception ignored) {
                // nothing left to release
            }
        }
    }
}

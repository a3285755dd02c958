/*
 * Reads and writes whole files as UTF-8 text and closes streams without throwing. readString and
 * writeString open, use and close their own streams through closeQuietly. They report failures as
 * "" or false instead of throwing exceptions.
 */
package com.baidu.poly3.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /**
     * Null entries are skipped, and a failing close does not stop the rest from being closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and decodes the bytes as UTF-8. The
     * stream is left open for the caller, and a null stream gives "".
     */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readString(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            // Any IOException, including a missing file, gives "", the same result as an empty
            // file.
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeString(String text, File file) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so its old content is replaced, not
            // appended to.
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error("write " + file + " failed", e);
            // The failure is logged with its file and cause before false is returned; the stream
            // is still closed in finally.
            return false;
        } finally {
            closeQuietly(out);
        }
    }
}

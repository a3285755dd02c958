/*
 * Turns an APK's zip archive comment into a string map wrapped in a ChannelFile. The comment is
 * parsed by Properties rules and copied key by key, and every failure becomes null.
 */
package app.apk;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Reads the channel block a distributor writes into an APK: the archive comment, as
 * "key=value" lines (e.g. "channel=60001").
 */
public class ApkReader {

    /**
     * Null when the file is not a readable archive or carries no channel block.
     */
    public static ChannelFile read(File apk) {
        // try-with-resources closes the archive on every path, including the early null return.
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            // A comment of only whitespace counts as no channel block, so the caller gets null
            // rather than an empty map.
            if (comment == null || comment.trim().isEmpty()) {
                return null;
            }
            Properties props = new Properties();
            // Properties rules apply: lines starting with '#' or '!' are skipped, ':' also
            // separates key from value, and a repeated key keeps its last value.
            props.load(new StringReader(comment));
            Map<String, String> values = new HashMap<>();
            for (String key : props.stringPropertyNames()) {
                values.put(key, props.getProperty(key));
            }
            return new ChannelFile(values);
        } catch (Exception e) {
            return null;
        }
    }
}

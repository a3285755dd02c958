/*
 * Opens an input stream for an image URI, chosen by its scheme: HTTP and HTTPS go through
 * HttpURLConnection with 20-second connect and read timeouts, file paths through FileInputStream,
 * and anything else raises an IOException. The caller closes the returned stream.
 */
package image.loader;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the stream of an image URI: a web address or a file:// path. */
public class ImageDownloader {
    private static final int TIMEOUT_MS = 20000;

    public enum ImageScheme {
        HTTP("http"), HTTPS("https"), FILE("file"), UNKNOWN("");

        private final String prefix;

        ImageScheme(String scheme) {
            this.prefix = scheme + "://";
        }

        public static ImageScheme ofUri(String uri) {
            if (uri != null) {
                for (ImageScheme scheme : values()) {
                    if (scheme != UNKNOWN && uri.toLowerCase().startsWith(scheme.prefix)) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        public String wrap(String path) {
            return prefix + path;
        }

        public String crop(String uri) {
            return uri.substring(prefix.length());
        }
    }

    public final Context context;

    public ImageDownloader(Context context) {
        // The application context is kept, so the downloader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public InputStream getStream(String imageUri) throws IOException {
        switch (ImageScheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // Any status but 200 ends in an IOException rather than a stream.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + imageUri);
                }
                return new BufferedInputStream(conn.getInputStream());
            case FILE:
                return new BufferedInputStream(new FileInputStream(ImageScheme.FILE.crop(imageUri)));
            default:
                throw new IOException("unsupported image uri: " + imageUri);
        }
    }
}

/*
 * Stores downloaded images as files keyed by image URI: get looks one up, save writes a stream
 * with a copy listener.
 */
package image.loader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** The file store of downloaded images, keyed by URI. */
public interface DiskCache {
    /** The cached file of the image, or null. */
    File get(String imageUri);

    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;
}

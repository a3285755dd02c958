/*
 * Carries everything a load task needs for one view: the URI, target size, cache key to check
 * against the view, options, listener and the per-URI lock, all fixed at creation.
 */
package image.loader;

import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

/** One image to load onto one view; the lock is shared by all requests of the same URI. */
public class ImageLoadRequest {
    public final String uri;
    public final ImageView imageView;
    public final ImageSize imageSize;
    /**
     * Compared with the view's current key before display, so a newer request on the same view
     * wins.
     */
    public final String memoryCacheKey;
    public final DisplayOptions options;
    public final DisplayListener listener;
    public final ReentrantLock loadLock;

    public ImageLoadRequest(String uri, ImageView imageView, ImageSize imageSize, String memoryCacheKey,
                            DisplayOptions options, DisplayListener listener, ReentrantLock loadLock) {
        this.uri = uri;
        this.imageView = imageView;
        this.imageSize = imageSize;
        this.memoryCacheKey = memoryCacheKey;
        this.options = options;
        this.listener = listener;
        this.loadLock = loadLock;
    }
}

/*
 * Shared singleton that puts images on ImageViews. displayImage records the cache key each view
 * now waits for, serves memory-cache hits at once, and otherwise submits an ImageLoadTask to a
 * three-thread pool along with a main-thread handler; DisplayBitmapTask later checks that key
 * before showing its result. Requests for the same URI share one ReentrantLock from lockFor.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shows images from the web on views: from memory when cached there, else from the disk cache,
 * else downloaded (ImageLoadTask, then DownloadImageTask). Each view shows the last image asked
 * for it; an older load that ends later is dropped.
 */
public class ImageLoader {
    private static volatile ImageLoader instance;

    private ImageLoaderConfiguration configuration;
    /**
     * Weak keys let discarded views drop out, and the synchronized wrapper guards each call.
     */
    private final Map<ImageView, String> cacheKeysForImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Weak keys: a URI's lock can be dropped once nothing else references that string, after which
     * lockFor makes a new one.
     */
    private final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();
    private final AtomicBoolean paused = new AtomicBoolean(false);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService taskExecutor = Executors.newFixedThreadPool(3);

    /**
     * Double-checked creation; the volatile field makes the built instance visible to other
     * threads.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Sets the loader up with the default configuration, once. */
    public static void init(Context context) {
        ImageLoader loader = getInstance();
        synchronized (loader) {
            // Checked under the loader's monitor, so concurrent first calls create one
            // configuration.
            if (loader.configuration == null) {
                loader.configuration = ImageLoaderConfiguration.createDefault(context);
            }
        }
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, DisplayOptions.createSimple(), new EmptyDisplayListener());
    }

    public void displayImage(String uri, ImageView imageView, DisplayOptions options, DisplayListener listener) {
        // Lazy setup from the view's context if init was never called.
        if (configuration == null) {
            init(imageView.getContext());
        }
        if (TextUtils.isEmpty(uri)) {
            // Clearing the view's key makes any earlier load for it stale, and the failure is
            // reported without onLoadingStarted.
            cancelDisplayTask(imageView);
            listener.onLoadingFailed();
            return;
        }
        ImageSize size = ImageSize.of(imageView);
        String key = CacheKeyUtils.buildCacheKey(uri, size, options);
        // Recorded before the cache check, so a load still running for this view's previous URI
        // finds a different key and is cancelled.
        cacheKeysForImageViews.put(imageView, key);
        listener.onLoadingStarted();

        Bitmap cached = configuration.memoryCache.get(key);
        // A hit is shown synchronously on the calling thread, so the caller must be on the main
        // thread; the key is then removed, which also makes older tasks for the view stale.
        if (cached != null && !cached.isRecycled()) {
            options.getDisplayer().display(cached, imageView);
            cancelDisplayTask(imageView);
            listener.onLoadingComplete(cached);
            return;
        }
        ImageLoadRequest request = new ImageLoadRequest(uri, imageView, size, key, options, listener, lockFor(uri));
        // The handler and executor go to the task, which runs on the pool.
        taskExecutor.submit(new ImageLoadTask(configuration, request, handler, taskExecutor));
    }

    /** The memory-cache key of the image the view waits for, or null. */
    public String getLoadingUri(ImageView imageView) {
        return cacheKeysForImageViews.get(imageView);
    }

    public void cancelDisplayTask(ImageView imageView) {
        cacheKeysForImageViews.remove(imageView);
    }

    public AtomicBoolean getPauseFlag() {
        return paused;
    }

    private ReentrantLock lockFor(String uri) {
        synchronized (uriLocks) {
            // Guarded by uriLocks itself, so two threads asking for one URI get the same lock.
            ReentrantLock lock = uriLocks.get(uri);
            if (lock == null) {
                lock = new ReentrantLock();
                uriLocks.put(uri, lock);
            }
            return lock;
        }
    }
}

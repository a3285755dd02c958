/*
 * Runs on the main thread once a bitmap is ready: displays it only if the view still waits for
 * this request's cache key, otherwise reports cancellation. After display it clears the view's
 * key, so later tasks for that view count as stale.
 */
package image.loader;

import android.graphics.Bitmap;

/** Runs on the main thread: shows the bitmap unless the view has been given another image since. */
public class DisplayBitmapTask implements Runnable {
    private final Bitmap bitmap;
    private final ImageLoadRequest request;

    public DisplayBitmapTask(Bitmap bitmap, ImageLoadRequest request) {
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public void run() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!request.memoryCacheKey.equals(loader.getLoadingUri(request.imageView))) {
            request.listener.onLoadingCancelled();
            return;
        }
        request.options.getDisplayer().display(bitmap, request.imageView);
        loader.cancelDisplayTask(request.imageView);
        request.listener.onLoadingComplete(bitmap);
    }
}

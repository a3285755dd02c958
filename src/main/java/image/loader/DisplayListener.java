/*
 * Four callbacks: onLoadingStarted first, then one of failed, complete or cancelled; ImageLoader
 * skips started for an empty URI.
 */
package image.loader;

import android.graphics.Bitmap;

/** Told, on the main thread, how the loading of one image goes. */
public interface DisplayListener {
    void onLoadingStarted();

    void onLoadingFailed();

    void onLoadingComplete(Bitmap loadedImage);

    void onLoadingCancelled();
}

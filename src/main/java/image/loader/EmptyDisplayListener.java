/*
 * A listener whose callbacks all do nothing, for callers that must pass a DisplayListener but
 * ignore the events.
 */
package image.loader;

import android.graphics.Bitmap;

public class EmptyDisplayListener implements DisplayListener {
    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onLoadingFailed() {

    }

    @Override
    public void onLoadingComplete(Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled() {

    }
}

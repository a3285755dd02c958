/*
 * Lets callers choose how a decoded bitmap is post-processed and then set on an ImageView.
 */
package image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Turns a decoded bitmap into the one cached (postProcess) and puts it on a view (display). */
public interface BitmapDisplayer {
    Bitmap postProcess(Bitmap bitmap);

    Bitmap display(Bitmap bitmap, ImageView imageView);
}

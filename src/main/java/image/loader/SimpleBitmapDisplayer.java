/*
 * A displayer that leaves bitmaps unchanged: postProcess returns its input, and display sets it on
 * the view.
 */
package image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class SimpleBitmapDisplayer implements BitmapDisplayer {
    @Override
    public Bitmap postProcess(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);

        return bitmap;
    }
}

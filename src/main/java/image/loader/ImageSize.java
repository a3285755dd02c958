/*
 * Holds a pixel width and height to decode for, and derives both from an ImageView, one axis at a
 * time.
 */
package image.loader;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/** The size an image is decoded for: the view's, or the screen's while the view has none. */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ImageSize of(ImageView imageView) {
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Each axis falls back on its own: the measured size, then a positive layout value
        // (MATCH_PARENT and WRAP_CONTENT are negative and are skipped), then the screen. For
        // example, an unmeasured WRAP_CONTENT width on a 1080-pixel screen gives 1080.
        int w = imageView.getWidth() > 0 ? imageView.getWidth() : params != null && params.width > 0 ? params.width : metrics.widthPixels;
        int h = imageView.getHeight() > 0 ? imageView.getHeight() : params != null && params.height > 0 ? params.height : metrics.heightPixels;
        return new ImageSize(w, h);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

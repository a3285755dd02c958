/*
 * Maps an ImageView's scale type to one of two ways the decoder treats the target size.
 */
package image.loader;

import android.widget.ImageView;

/** Whether the whole image must fit in the view (FIT_INSIDE) or may be cut to fill it (CROP). */
public enum ViewScaleType {
    FIT_INSIDE, CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        // With no view, the whole image is expected to fit.
        if (imageView == null) {
            return FIT_INSIDE;
        }
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            // CENTER, CENTER_CROP and MATRIX end up here.
            default:
                return CROP;
        }
    }
}

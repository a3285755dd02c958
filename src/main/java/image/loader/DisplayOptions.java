/*
 * Bundles the displayer, the decode options and the in-memory caching flag for one load.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** How images are decoded, processed and kept in memory. */
public class DisplayOptions {
    private final BitmapDisplayer displayer;
    private final BitmapFactory.Options decodeOptions;
    private final boolean cacheInMemory;

    public DisplayOptions(BitmapDisplayer displayer, BitmapFactory.Options decodeOptions, boolean cacheInMemory) {
        this.displayer = displayer;
        this.decodeOptions = decodeOptions;
        this.cacheInMemory = cacheInMemory;
    }

    /** Shown as decoded, in RGB_565, cached in memory. */
    public static DisplayOptions createSimple() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes two bytes a pixel, half of ARGB_8888, and has no alpha channel; each call
        // builds new options and a new displayer.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return new DisplayOptions(new SimpleBitmapDisplayer(), options, true);
    }

    public BitmapDisplayer getDisplayer() {
        return displayer;
    }

    public BitmapFactory.Options getDecodeOptions() {
        return decodeOptions;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }
}

/*
 * Decodes an image from its URI in two passes: the first reads only its dimensions, the second
 * decodes the pixels with a sample size that sampleSize picks from the target size and scale type.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image at the smallest power-of-two reduction that still covers the target size
 * (CROP) or still fits the whole image at or above it (FIT_INSIDE).
 */
public class BitmapDecoder {
    private final String uri;
    private final ImageDownloader downloader;
    private final DisplayOptions options;

    public BitmapDecoder(String uri, ImageDownloader downloader, DisplayOptions options) {
        this.uri = uri;
        this.downloader = downloader;
        this.options = options;
    }

    public Bitmap decode(ImageSize targetSize, BitmapFactory.Options decodeOptions, ViewScaleType scaleType)
            throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The bounds pass consumes and closes this stream, so the full decode below opens a fresh
        // one from the downloader.
        InputStream in = downloader.getStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            IoUtils.closeSilently(in);
        }
        // Unreadable or empty data gives non-positive bounds and a null result, without a second
        // download.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        // Only the preferred bitmap config is taken from the caller's options; the sample size is
        // always set here.
        if (decodeOptions != null) {
            decode.inPreferredConfig = decodeOptions.inPreferredConfig;
        }
        decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, targetSize, scaleType);
        in = downloader.getStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, decode);
        } finally {
            IoUtils.closeSilently(in);
        }
    }

    /**
     * Doubles the sample while one more halving would still be enough, so the returned value is
     * the last one that is. For 4000x3000 and a 1000x1000 target, CROP returns 2 (2000x1500;
     * halving again gives a height of 750), while any other scale type returns 4, since at
     * 1000x750 the width alone still reaches 1000. The loop stops only when a halving falls short,
     * so target dimensions must be above zero.
     */
    static int sampleSize(int width, int height, ImageSize target, ViewScaleType scaleType) {
        int sample = 1;
        while (true) {
            int w = width / (sample * 2);
            int h = height / (sample * 2);
            boolean enough = scaleType == ViewScaleType.CROP
                    ? w >= target.getWidth() && h >= target.getHeight()
                    : w >= target.getWidth() || h >= target.getHeight();
            if (!enough) {
                return sample;
            }
            sample *= 2;
        }
    }
}

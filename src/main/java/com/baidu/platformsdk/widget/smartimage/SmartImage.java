package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;

/** An image that knows how to get its own bitmap. */
public interface SmartImage {

    void setOrientation(int orientation);

    Bitmap getBitmap(Context context);

    Bitmap getBitmap(Context context, boolean forceDownload);
}

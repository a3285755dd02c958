/*
 * Offers one static entry point, begin, whose body is empty, so calling it has no effect.
 */
package app.tracking;

import android.content.Context;

public class Tracker {

    public static void begin(Context context, int type) {
        // 空实现
    }
}

/*
 * Holder of a pay request's Bundle.
 */
package com.baidu.poly3.wallet;

import android.os.Bundle;

/** One pay request: the caller's parameters, to which the risk steps add their results. */
public class PayRequest {
    public final Bundle extras;

    public PayRequest(Bundle extras) {
        // A null bundle becomes empty, so extras is never null.
        this.extras = extras == null ? new Bundle() : extras;
    }
}

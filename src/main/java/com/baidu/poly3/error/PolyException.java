/*
 * Checked exception for the SDK whose getFullMessage joins this exception and its direct cause
 * into one string for logging.
 */
package com.baidu.poly3.error;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PolyException extends Exception {

    public PolyException(String message) {
        super(message);
    }

    public PolyException(String message, Throwable cause) {
        super(message, cause);
    }

    public PolyException(Throwable throwable) {
        super(throwable);
    }

    /**
     * A PolyException cause contributes only its toString; any other cause contributes its full
     * stack trace. Example: wrapping an IOException yields toString() + "\nCaused by: " followed
     * by the IOException's trace. Only the direct cause is expanded this way.
     */
    public String getFullMessage() {
        Throwable throwable = getCause();
        String causeString = null;

        if (throwable != null) {
            if (throwable instanceof PolyException) {
                causeString = throwable.toString();
            } else {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw, true);
                throwable.printStackTrace(pw);
                causeString = sw.getBuffer().toString();
            }
        }

        String fullMessage = toString();

        // With no cause, only toString is returned.
        if (!TextUtils.isEmpty(causeString)) {
            fullMessage += "\nCaused by: " + causeString;
        }
        return fullMessage;
    }
}

/*
 * A single null-tolerant emptiness test for any CharSequence.
 */
package lib.base.util.text;

public class EmptyCheck {

    /** True for null and for text of no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}

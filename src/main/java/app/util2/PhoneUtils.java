/*
 * Phone number helpers: opening the dialer, checking a number's format and masking a number for
 * display.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    public static boolean dialPhone(Context context, String phNum) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and NEW_TASK lets a
            // non-activity context start it. Any failure is logged and returns false.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phNum));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(PhoneUtils.class.getSimpleName(), "error occurred on calling:" + phNum + "."
                    + (e == null ? "exception is null." : e.getMessage()));
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly 11 ASCII digits starting with 1: 12345678901 passes, while 1234567890a fails
     * the digit check.
     */
    public static boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }
        // Only deal with 11 length phone number
        if (phone.length() != 11) {
            return false;
        }
        // Only deal with phone number start with 1
        if (!phone.startsWith("1")) {
            return false;
        }
        // Only deal with phone number contains only number
        String regex = "[0-9]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 隐藏手机号第4到第7位
     *
     * @return xxx****xxxx这种形式
     */
    public static String maskPhone(String phone) {
        // Replaces the characters at indexes 3 to 6, so 12345678901 becomes 123****8901 and a
        // shorter 12345 becomes 123**. phone must not be null.
        StringBuilder maskedPhone = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char now = phone.charAt(i);
            if (i >= 3 && i < 7) {
                now = '*';
            }

            maskedPhone.append(now);
        }
        return maskedPhone.toString();
    }
}

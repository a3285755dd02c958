/*
 * Formats and parses dates with a given pattern in Locale.CHINA. Each call builds its own
 * formatter, and an empty or null pattern gives null.
 */
package app.util2;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format(Date obj, String dateformat) {
        if (TextUtils.isEmpty(dateformat)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(dateformat, Locale.CHINA);
        return format.format(obj);
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    public static Date parse(String str, String dateFormat) {
        if (TextUtils.isEmpty(dateFormat)) {
            return null;
        }
        DateFormat format = new SimpleDateFormat(dateFormat, Locale.CHINA);
        try {
            // A string that does not match the pattern is printed and gives null instead of
            // throwing.
            return format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


}

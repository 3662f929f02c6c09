package app.adid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time, as milliseconds or formatted.
 */
public class DateUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(now()));
    }
}

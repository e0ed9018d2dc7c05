package com.wellano.qrcodethree.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the screens.
 */
public class DateUtils {

    /** The date in the given pattern, or "" when there is no date. */
    public static String dataToString(Date date, String pattern) {
        // A null date gives "" rather than throwing.
        if (date == null) {
            return "";
        }
        // A new formatter per call, since a shared SimpleDateFormat is unsafe across threads. The
        // default locale sets month and day names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}

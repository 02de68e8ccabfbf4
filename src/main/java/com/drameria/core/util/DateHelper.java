/*
 * Converts between Date and text in the fixed pattern yyyy-MM-dd HH:mm:ss, in both directions.
 */
package com.drameria.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
    // the form of the server's post_time
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date parse(String text) throws ParseException {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
    }

    public static String format(Date date) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }
}

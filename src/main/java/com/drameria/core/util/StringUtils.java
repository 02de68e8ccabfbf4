/*
 * Joins items by their string form, with the separator only between items.
 */
package com.drameria.core.util;

public class StringUtils {
    public static String join(Object[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) builder.append(separator);
            // For example, {"a","b"} with ", " gives "a, b", and an empty array gives "".
            builder.append(items[i]);
        }
        return builder.toString();
    }
}

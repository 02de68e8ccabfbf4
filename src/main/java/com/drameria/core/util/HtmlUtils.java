/*
 * Wraps content in an HTML page whose head style comes from the additional_style string; content
 * is inserted unchanged.
 */
package com.drameria.core.util;

import android.content.Context;

import com.drameria.core.StringIds;

public class HtmlUtils {
    public static String buildHtml(Context context, String content) {
        return "<html><head><style>" + context.getString(StringIds.additional_style) + "</style></head>"
                + "<body>" + content + "</body></html>";
    }
}

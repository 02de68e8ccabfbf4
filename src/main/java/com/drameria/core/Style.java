/*
 * Text style resource ids for new, read and unread text.
 */
package com.drameria.core;

public final class Style {
    public static final int newTextStyle = 2131427328;
    public static final int readTextStyle = 2131427329;
    public static final int unreadTextStyle = 2131427330;
}

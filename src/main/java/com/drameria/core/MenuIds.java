/*
 * Defines fixed integer identifiers for named menus as compile-time constants, which referencing
 * classes copy in when compiled; the values run consecutively in declaration order.
 */
package com.drameria.core;

/**
 * Being final with only static fields, the class cannot be subclassed.
 */
public final class MenuIds {
    public static final int global = 2131689472;
    public static final int main = 2131689473;
    public static final int menu_invite = 2131689474;
    public static final int menu_post = 2131689475;
    public static final int menu_post_fragment = 2131689476;
    public static final int menu_post_list = 2131689477;
    public static final int menu_setting = 2131689478;
    public static final int menu_video = 2131689479;
}

/*
 * Gathers integer layout resource ids as constants so code can reference them by name.
 * MainActivity uses activity_main for its content view and list_drawer_item for its drawer rows.
 */
package com.drameria.core;

public final class Layout {
    public static final int activity_main = 2130968576;
    public static final int fragment_about = 2130968577;
    public static final int fragment_category_list = 2130968578;
    public static final int fragment_favorite_list = 2130968579;
    public static final int fragment_list_app = 2130968580;
    public static final int fragment_offline_post_list = 2130968581;
    public static final int fragment_post = 2130968582;
    public static final int fragment_post_list = 2130968583;
    public static final int fragment_setting = 2130968584;
    public static final int list_ads_itemv2 = 2130968585;
    public static final int list_app_item = 2130968586;
    public static final int list_category_item = 2130968587;
    public static final int list_drawer_item = 2130968588;
    public static final int list_post_itemv2 = 2130968589;
    public static final int list_post_itemv3 = 2130968590;
}

/*
 * Holds int constants that identify mipmap icon resources, one constant per icon name. The values
 * run consecutively from the first entry to the last, one apart, so a new entry needs a value not
 * already taken in this block.
 */
package com.drameria.core;

public final class MipmapIds {
    public static final int ic_forum_white = 2130903040;
    public static final int ic_launcher = 2130903041;
    public static final int ic_launcher_adzkar = 2130903042;
    public static final int ic_launcher_almanhaj = 2130903043;
    public static final int ic_launcher_badaronline = 2130903044;
    public static final int ic_launcher_firanda = 2130903045;
    public static final int ic_launcher_kajian = 2130903046;
    public static final int ic_launcher_kisahmuslim = 2130903047;
    public static final int ic_launcher_klikuk = 2130903048;
    public static final int ic_launcher_konsultasisyariah = 2130903049;
    public static final int ic_launcher_murottal = 2130903050;
    public static final int ic_launcher_muslim = 2130903051;
    public static final int ic_launcher_muslimafiyah = 2130903052;
    public static final int ic_launcher_muslimah = 2130903053;
    public static final int ic_launcher_rumaysho = 2130903054;
    public static final int ic_launcher_yufidtv = 2130903055;
}

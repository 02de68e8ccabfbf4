/*
 * Holds integer constants, one per named boolean setting, with values rising by one from
 * 2131361792 and a single gap.
 */
package com.drameria.core;

/**
 * Static final ints with constant values are inlined into calling code at compile time, so
 * changing a value here means recompiling its users.
 */
public final class Bool {
    public static final int abc_action_bar_embed_tabs = 2131361792;
    public static final int abc_allow_stacked_button_bar = 2131361793;
    public static final int abc_config_actionMenuItemAllCaps = 2131361794;
    public static final int abc_config_closeDialogWhenTouchOutside = 2131361795;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131361796;
    public static final int display_more_apps_button = 2131361797;
    public static final int enable_adhouse = 2131361798;
    public static final int enable_admob_banner = 2131361799;
    public static final int enable_admob_interstitial = 2131361800;
    public static final int enable_analytic = 2131361801;
    /**
     * The sequence jumps from 2131361801 to 2131361803, so no constant here holds 2131361802.
     */
    public static final int spb_default_mirror_mode = 2131361803;
    public static final int spb_default_progressiveStart_activated = 2131361804;
    public static final int spb_default_reversed = 2131361805;
}

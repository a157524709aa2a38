/*
 * Holds six named int constants in a class that cannot be instantiated, so other code can refer to
 * each identifier by name instead of a literal.
 */
package com.fennonex.track.headsup;

public final class BoolResourceIds {
    private BoolResourceIds() { /* Never called */ }

    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int is_not_sdk_18 = 2131034115;
    public static final int is_sdk_18 = 2131034116;
    public static final int is_tablet = 2131034117;
}

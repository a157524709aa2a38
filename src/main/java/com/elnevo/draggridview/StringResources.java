/*
 * Holds a second flat table of named int values, in the same form as ResourceIds: a final class
 * with a private constructor, read only through static fields. Almost every field is a
 * compile-time constant that javac inlines into the classes that read it. The one exception,
 * txt_Warning, is a blank final set in the static block at the end, so it is read at runtime and
 * is not a constant expression. Every value here is at least 2131755008, above every value in
 * ResourceIds, so a number taken from one class never equals a number taken from the other.
 */
package com.elnevo.draggridview;

/**
 * Final, so the class cannot be subclassed, and with no instance members an object of it would
 * carry nothing.
 */
public final class StringResources {
    /**
     * Private so no caller can create an instance; all access is static.
     */
    private StringResources(){}
    /**
     * The smallest value in this class, 2131755008; the values in this class run up to 2131755835,
     * and each one fits int because the largest is still under 2147483647.
     */
    public static final int abc_action_bar_home_description = 2131755008;
    public static final int abc_action_bar_up_description = 2131755009;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    public static final int abc_activity_chooser_view_see_all = 2131755012;
    public static final int abc_activitychooserview_choose_application = 2131755013;
    public static final int abc_capital_off = 2131755014;
    public static final int abc_capital_on = 2131755015;
    public static final int abc_font_family_body_1_material = 2131755016;
    public static final int abc_font_family_body_2_material = 2131755017;
    public static final int abc_font_family_button_material = 2131755018;
    public static final int abc_font_family_caption_material = 2131755019;
    public static final int abc_font_family_display_1_material = 2131755020;
    public static final int abc_font_family_display_2_material = 2131755021;
    public static final int abc_font_family_display_3_material = 2131755022;
    public static final int abc_font_family_display_4_material = 2131755023;
    public static final int abc_font_family_headline_material = 2131755024;
    public static final int abc_font_family_menu_material = 2131755025;
    public static final int abc_font_family_subhead_material = 2131755026;
    public static final int abc_font_family_title_material = 2131755027;
    public static final int abc_menu_alt_shortcut_label = 2131755028;
    public static final int abc_menu_ctrl_shortcut_label = 2131755029;
    public static final int abc_menu_delete_shortcut_label = 2131755030;
    public static final int abc_menu_enter_shortcut_label = 2131755031;
    public static final int abc_menu_function_shortcut_label = 2131755032;
    public static final int abc_menu_meta_shortcut_label = 2131755033;
    public static final int abc_menu_shift_shortcut_label = 2131755034;
    public static final int abc_menu_space_shortcut_label = 2131755035;
    public static final int abc_menu_sym_shortcut_label = 2131755036;
    public static final int abc_prepend_shortcut_label = 2131755037;
    public static final int abc_search_hint = 2131755038;
    public static final int abc_searchview_description_clear = 2131755039;
    public static final int abc_searchview_description_query = 2131755040;
    public static final int abc_searchview_description_search = 2131755041;
    public static final int abc_searchview_description_submit = 2131755042;
    public static final int abc_searchview_description_voice = 2131755043;
    public static final int abc_shareactionprovider_share_with = 2131755044;
    public static final int abc_shareactionprovider_share_with_application = 2131755045;
    /**
     * Like every initialised field here, this is a constant expression, so it can serve as a
     * switch case label, and a change to it reaches readers only after they are recompiled.
     */
    public static final int abc_toolbar_collapse_description = 2131755046;
    public static final int accessibility_desc = 2131755049;
    public static final int accessibility_not_found_detour = 2131755050;
    public static final int accessibility_service_blocked = 2131755051;
    public static final int accessibility_toast = 2131755052;
    public static final int action_donate = 2131755056;
    public static final int action_help = 2131755057;
    /**
     * ResourceIds declares a field with this same name, set to 2131296326, so the two are distinct
     * numbers, and a caller that statically imports both classes must qualify the name.
     */
    public static final int action_settings = 2131755058;
    public static final int action_test = 2131755059;
    public static final int app_name = 2131755171;
    public static final int appbar_scrolling_view_behavior = 2131755172;
    public static final int applist_desc = 2131755173;
    public static final int blocked_confirmation = 2131755187;
    public static final int blocklist_desc = 2131755188;
    public static final int bottom_sheet_behavior = 2131755189;
    public static final int bug_report_request = 2131755191;
    public static final int cancel = 2131755198;
    public static final int character_counter_content_description = 2131755201;
    public static final int character_counter_pattern = 2131755202;
    public static final int content_broadcast_request = 2131755229;
    public static final int control_cancel = 2131755230;
    public static final int control_no = 2131755231;
    public static final int control_ok = 2131755232;
    public static final int control_yes = 2131755233;
    public static final int device_admin_alredy_on = 2131755265;
    public static final int device_admin_description_manifest = 2131755266;
    public static final int device_admin_disable_warning = 2131755267;
    public static final int device_admin_enable_explanation = 2131755268;
    public static final int device_admin_not_available = 2131755269;
    public static final int dialog_descrip_title = 2131755271;
    public static final int dialog_division = 2131755272;
    public static final int dialog_division_descrip_title = 2131755273;
    public static final int dialog_title = 2131755274;
    public static final int export_debug_data = 2131755321;
    public static final int fab_transformation_scrim_behavior = 2131755326;
    public static final int fab_transformation_sheet_behavior = 2131755327;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755366;
    public static final int input_name_txt = 2131755391;
    public static final int intro_desc = 2131755393;
    public static final int intro_status_on = 2131755394;
    public static final int intro_status_on_confirmed = 2131755395;
    public static final int intro_warning_both_services = 2131755396;
    public static final int intro_warning_miui = 2131755397;
    public static final int leave_review = 2131755408;
    public static final int mtrl_chip_close_icon_content_description = 2131755450;
    public static final int music_text = 2131755451;
    public static final int music_title = 2131755452;
    public static final int music_unknown = 2131755453;
    public static final int name = 2131755454;
    public static final int no_proximity_sensor_error = 2131755467;
    public static final int notification_listener_not_found_detour = 2131755475;
    public static final int password_toggle_content_description = 2131755517;
    public static final int path_password_eye = 2131755518;
    public static final int path_password_eye_mask_strike_through = 2131755519;
    public static final int path_password_eye_mask_visible = 2131755520;
    public static final int path_password_strike_through = 2131755521;
    public static final int pendingintent_cancel_exception = 2131755523;
    public static final int pendingintent_null_exception = 2131755524;
    public static final int pref_block_current_app = 2131755559;
    public static final int pref_block_current_app_desc = 2131755560;
    public static final int pref_broadcast_notifications = 2131755561;
    public static final int pref_broadcast_notifications_desc = 2131755562;
    public static final int pref_close_on_outside_touch = 2131755563;
    public static final int pref_close_on_outside_touch_desc = 2131755564;
    public static final int pref_compact_mode = 2131755565;
    public static final int pref_compact_mode_desc = 2131755566;
    public static final int pref_device_admin = 2131755567;
    public static final int pref_dismiss_keyguard = 2131755568;
    public static final int pref_dismiss_keyguard_desc = 2131755569;
    public static final int pref_dismiss_keyguard_dirty = 2131755570;
    public static final int pref_dismiss_keyguard_dirty_desc = 2131755571;
    public static final int pref_dismiss_on_swipe = 2131755572;
    public static final int pref_dismiss_on_swipe_desc = 2131755573;
    public static final int pref_dont_disturb_error = 2131755574;
    public static final int pref_floating_window = 2131755575;
    public static final int pref_floating_window_desc = 2131755576;
    /**
     * An initialised constant like its neighbours; reading it does not cause StringResources to be
     * initialised, since the compiler replaces the read with the number itself.
     */
    public static final int pref_font_size = 2131755577;
    public static final int pref_font_size_desc = 2131755578;
    public static final int pref_header_behaviour = 2131755579;
    public static final int pref_header_general = 2131755580;
    public static final int pref_header_lockscreen = 2131755581;
    public static final int pref_header_other = 2131755582;
    public static final int pref_header_style = 2131755583;
    public static final int pref_hide_dismiss_button = 2131755584;
    public static final int pref_hide_dismiss_button_desc = 2131755585;
    public static final int pref_keep_on_lock_screen = 2131755586;
    public static final int pref_keep_on_lock_screen_desc = 2131755587;
    public static final int pref_keep_screen_on_forever = 2131755588;
    public static final int pref_keep_screen_on_forever_desc = 2131755589;
    public static final int pref_lock_screen_on = 2131755590;
    public static final int pref_lock_screen_on_desc = 2131755591;
    public static final int pref_music_popup = 2131755592;
    public static final int pref_music_popup_desc = 2131755593;
    public static final int pref_night_mode = 2131755594;
    public static final int pref_night_mode_desc = 2131755595;
    public static final int pref_night_mode_end = 2131755596;
    public static final int pref_night_mode_start = 2131755597;
    public static final int pref_off_as_locked = 2131755598;
    public static final int pref_off_as_locked_desc = 2131755599;
    public static final int pref_only_on_lock_screen = 2131755600;
    public static final int pref_only_on_lock_screen_desc = 2131755601;
    public static final int pref_opacity = 2131755602;
    public static final int pref_overlay_display_time = 2131755603;
    public static final int pref_overlay_display_time_counter = 2131755604;
    public static final int pref_overlay_style = 2131755605;
    public static final int pref_overlay_time_max = 2131755606;
    public static final int pref_priority_summary = 2131755607;
    public static final int pref_priority_title = 2131755608;
    public static final int pref_privacy_on_lockscreen = 2131755609;
    public static final int pref_privacy_on_lockscreen_desc = 2131755610;
    public static final int pref_reminder_delay = 2131755611;
    public static final int pref_reminder_delay_counter = 2131755612;
    public static final int pref_reminder_delay_desc = 2131755613;
    public static final int pref_round_icons = 2131755614;
    public static final int pref_round_icons_desc = 2131755615;
    public static final int pref_show_non_cancelable = 2131755616;
    public static final int pref_show_non_cancelable_desc = 2131755617;
    public static final int pref_top_margin = 2131755618;
    public static final int pref_top_margin_locked = 2131755619;
    public static final int pref_turn_screen_on = 2131755620;
    public static final int pref_turn_screen_on_desc = 2131755621;
    public static final int pref_use_proximity = 2131755622;
    public static final int pref_use_proximity_desc = 2131755623;
    public static final int reader_btn_dismiss = 2131755640;
    public static final int reader_btn_open = 2131755641;
    public static final int sad__icon_description = 2131755658;
    public static final int sample_notification_title_setup = 2131755660;
    public static final int search_menu_title = 2131755667;
    public static final int set_locale = 2131755674;
    public static final int site_ad = 2131755687;
    public static final int site_ad_link = 2131755688;
    public static final int status_bar_notification_info_overflow = 2131755718;
    public static final int text_no = 2131755732;
    public static final int text_ok = 2131755733;
    public static final int text_rename = 2131755736;
    public static final int text_yes = 2131755743;
    /**
     * This name also exists in ResourceIds with the value 2131297416, so a static import of both
     * classes makes an unqualified title ambiguous wherever it is used.
     */
    public static final int title = 2131755751;
    public static final int title_activity_app_list = 2131755752;
    public static final int title_activity_device_admin_enabler = 2131755753;
    public static final int title_activity_noshow_list = 2131755754;
    public static final int title_activity_set_locale = 2131755755;
    public static final int title_activity_settings = 2131755756;
    public static final int title_activity_setup = 2131755757;
    public static final int title_activity_welcome = 2131755758;
    public static final int title_broadcast_request = 2131755759;
    /**
     * The only blank final in this class: it is not a constant expression, so it cannot be a
     * switch case label or annotation value, and a read of it from another class triggers this
     * class's initialisation.
     */
    public static final int txt_Warning;
    /**
     * Its value, 2131755773, sits one above the 2131755772 that the static block gives
     * txt_Warning, but only this field is inlined into the classes that read it.
     */
    public static final int txt_name_already_exits_txt = 2131755773;
    public static final int txt_name_empty_txt = 2131755774;
    public static final int welcome_btn_opensettings = 2131755826;
    public static final int welcome_btn_toggleservice = 2131755827;
    public static final int welcome_done_text = 2131755828;
    public static final int welcome_done_title = 2131755829;
    public static final int welcome_hi = 2131755830;
    public static final int welcome_info = 2131755831;
    public static final int welcome_step1_text = 2131755832;
    public static final int welcome_step1_title = 2131755833;
    public static final int welcome_step2_2_text = 2131755834;
    /**
     * The largest value in this class, 2131755835; the list ends here, and the only assignment
     * left is the static block's.
     */
    public static final int welcome_step2_title = 2131755835;

    // Assigned at class init, so callers read it at runtime instead of inlining it
    static {
        // Must run exactly once to give txt_Warning its value; removing this line fails to compile
        // because the final field might not be initialised, and before it runs the field holds the
        // default 0.
        txt_Warning = 2131755772;
    }
}

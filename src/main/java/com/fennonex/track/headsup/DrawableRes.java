/*
 * Holds named int identifiers as static final fields of a class that can never be instantiated, so
 * callers read them as DrawableRes.name with no object or setup. Fields given a value inline are
 * compile-time constants, and the Java compiler copies them into each caller's bytecode. The blank
 * finals take their values in the static block at the end instead, so they are read from this
 * class at run time and cause it to initialize on first read. The class keeps no other state and
 * makes no calls.
 */
package com.fennonex.track.headsup;

public final class DrawableRes {
    /**
     * Private and never called, so no instance exists and every field is reached through the class
     * name; the final modifier on the class also rules out subclasses.
     */
    private DrawableRes() {
    }

    /**
     * Declared without a value, so the language requires the static block to assign it exactly
     * once; dropping that assignment or adding a second one is a compile error, and the same holds
     * for every other blank final in this class.
     */
    public static final int android;
    /**
     * The inline value makes this a constant variable: callers compiled against it embed
     * 2131231558 directly, so a change here does not reach them until they are recompiled. It is
     * one past notification_tile_bg (2131231557), the last value in the notification run further
     * down.
     */
    public static final int notify_panel_notification_icon_bg = 2131231558;

    /**
     * Inline constant whose value 2131231409 falls between ic_stat_headsup (2131231391) and
     * notification_action_background (2131231545) in the sorted list below, although it is
     * declared up here.
     */
    public static final int item_background = 2131231409;
    /**
     * The pop_ fields are blank finals whose values, set in the static block, go from 2131231800
     * for pop_ball to 2131231810 for pop_vortex2, which is not the order declared here. Because
     * they are not constant expressions, they cannot be used as switch case labels or annotation
     * values, while the inline fields can.
     */
    public static final int pop_droid;
    public static final int pop_pizza;
    public static final int pop_stripes;
    public static final int pop_swirl;
    public static final int pop_vortex;
    public static final int pop_vortex2;
    public static final int pop_belt;
    public static final int pop_ball;

    /**
     * button_enable and button_enable_on get consecutive values, 2131230981 and 2131230982, in the
     * static block, and so do scorecard and scorecard_gameover (2131231961, 2131231962) and cloud
     * and cloud_off (2131231142, 2131231143).
     */
    public static final int button_enable;
    public static final int button_enable_on;
    public static final int scorecard;
    public static final int scorecard_gameover;


    /**
     * Reading any of these from another class triggers initialization of DrawableRes, which runs
     * the static block before the value is returned; reading an inline constant does not, since
     * its value is already embedded in the caller.
     */
    public static final int cloud;
    public static final int cloud_off;
    public static final int moon;
    public static final int star;
    public static final int sun;

    /**
     * From here to the end of the field list, names run in alphabetical order and values rise with
     * them. Within the abc_ run each value is one more than the previous, from 2131230726 here to
     * 2131230809 for abc_vector_test, 84 fields in all.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_material = 2131230766;
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int abc_list_pressed_holo_light = 2131230771;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;
    public static final int abc_list_selector_holo_dark = 2131230776;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    public static final int abc_vector_test = 2131230809;
    /**
     * After the abc_ run the values jump, from 2131230809 to 2131231064 here, so the step of one
     * holds inside each run, such as card_black to card_white (2131231064 to 2131231067), and not
     * across runs.
     */
    public static final int card_black = 2131231064;
    public static final int card_dark = 2131231065;
    public static final int card_ubuntu = 2131231066;
    public static final int card_white = 2131231067;
    public static final int circle = 2131231135;
    public static final int circle_grey = 2131231136;
    public static final int ic_action_help = 2131231366;
    public static final int ic_action_send = 2131231367;
    public static final int ic_action_settings = 2131231368;
    public static final int ic_checkmark = 2131231370;
    public static final int ic_coin = 2131231371;
    public static final int ic_dismiss = 2131231373;
    public static final int ic_dismiss_white = 2131231374;
    public static final int ic_music = 2131231383;
    public static final int ic_play = 2131231386;
    public static final int ic_stat_headsup = 2131231391;
    /**
     * The notification_ names form another run with a step of one, 2131231545 through 2131231557,
     * which notify_panel_notification_icon_bg near the top continues at 2131231558.
     */
    public static final int notification_action_background = 2131231545;
    public static final int notification_background_dark = 2131231546;
    public static final int notification_background_light = 2131231547;
    public static final int notification_bg = 2131231548;
    public static final int notification_bg_low = 2131231549;
    public static final int notification_bg_low_normal = 2131231550;
    public static final int notification_bg_low_pressed = 2131231551;
    public static final int notification_bg_normal = 2131231552;
    public static final int notification_bg_normal_pressed = 2131231553;
    public static final int notification_icon_background = 2131231554;
    public static final int notification_template_icon_bg = 2131231555;
    public static final int notification_template_icon_low_bg = 2131231556;
    public static final int notification_tile_bg = 2131231557;
    public static final int shadow = 2131232070;
    public static final int tooltip_frame_dark = 2131232318;
    public static final int tooltip_frame_light = 2131232319;

    // Assigned at class initialization, so these are not inlined as compile-time constants
    static {
        // Assignments are ordered by value rather than by declaration, from android at 2131230888
        // to sun at 2131232184. No assignment reads another field, so reordering them changes
        // nothing.
        android = 2131230888;
        button_enable = 2131230981;
        button_enable_on = 2131230982;
        cloud = 2131231142;
        cloud_off = 2131231143;
        moon = 2131231464;
        // pop_ball and pop_belt take 2131231800 and 2131231801, and then the values in this class
        // skip to 2131231805 for pop_droid, after which pop_pizza through pop_vortex2 rise by one
        // each.
        pop_ball = 2131231800;
        pop_belt = 2131231801;
        pop_droid = 2131231805;
        pop_pizza = 2131231806;
        pop_stripes = 2131231807;
        pop_swirl = 2131231808;
        pop_vortex = 2131231809;
        pop_vortex2 = 2131231810;
        scorecard = 2131231961;
        scorecard_gameover = 2131231962;
        star = 2131232168;
        sun = 2131232184;
    }
}

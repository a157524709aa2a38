/*
 * Gives a fixed set of names their own int constants and offers nothing else. Instances cannot be
 * made: the class is final, and its only constructor is private. Every field is a compile-time
 * constant that javac inlines into the classes that read it, so a changed value only reaches them
 * once they are recompiled. Values rise strictly from top to bottom, so no two fields here share a
 * number. The smallest value, 2131230726, is above the largest value in Dimen (2131165506), so no
 * number appears in both classes.
 */
package com.fenrefen.simplestyledialog;

/**
 * Final, so the private constructor below cannot be reached by a subclass either.
 */
public final class Drawable2 {
    /**
     * The first run is contiguous: 84 fields take every number from 2131230726 up to 2131230809,
     * each one more than the line above.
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
     * The sequence leaps from 2131230809 to 2131231241, so numbers here are not spaced evenly;
     * never derive one constant from another by arithmetic.
     */
    public static final int dialog_backround = 2131231241;
    /**
     * A single field at 2131231412, with gaps on both sides.
     */
    public static final int left_button_background = 2131231412;
    /**
     * Two adjacent values, 2131231544 and 2131231545, follow; the next field skips to 2131231548.
     */
    public static final int normal_button_background = 2131231544;
    public static final int notification_action_background = 2131231545;
    /**
     * Eleven consecutive values from 2131231548 to 2131231558 run to the field named
     * notify_panel_notification_icon_bg.
     */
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
    public static final int notify_panel_notification_icon_bg = 2131231558;
    /**
     * Stands alone at 2131231899; the sad__ fields that follow start six numbers higher.
     */
    public static final int right_button_background = 2131231899;
    /**
     * The sad__ block is one unbroken run of 49 fields, 2131231905 through 2131231953, so each
     * light variant sits exactly one above the dark variant on the line before it.
     */
    public static final int sad__btn_radio_holo_dark = 2131231905;
    public static final int sad__btn_radio_holo_light = 2131231906;
    public static final int sad__btn_radio_off_disabled_focused_holo_dark = 2131231907;
    public static final int sad__btn_radio_off_disabled_focused_holo_light = 2131231908;
    public static final int sad__btn_radio_off_disabled_holo_dark = 2131231909;
    public static final int sad__btn_radio_off_disabled_holo_light = 2131231910;
    public static final int sad__btn_radio_off_focused_holo_dark = 2131231911;
    public static final int sad__btn_radio_off_focused_holo_light = 2131231912;
    public static final int sad__btn_radio_off_holo_dark = 2131231913;
    public static final int sad__btn_radio_off_holo_light = 2131231914;
    public static final int sad__btn_radio_off_pressed_holo_dark = 2131231915;
    public static final int sad__btn_radio_off_pressed_holo_light = 2131231916;
    public static final int sad__btn_radio_on_disabled_focused_holo_dark = 2131231917;
    public static final int sad__btn_radio_on_disabled_focused_holo_light = 2131231918;
    public static final int sad__btn_radio_on_disabled_holo_dark = 2131231919;
    public static final int sad__btn_radio_on_disabled_holo_light = 2131231920;
    public static final int sad__btn_radio_on_focused_holo_dark = 2131231921;
    public static final int sad__btn_radio_on_focused_holo_light = 2131231922;
    public static final int sad__btn_radio_on_holo_dark = 2131231923;
    public static final int sad__btn_radio_on_holo_light = 2131231924;
    public static final int sad__btn_radio_on_pressed_holo_dark = 2131231925;
    public static final int sad__btn_radio_on_pressed_holo_light = 2131231926;
    public static final int sad__dialog_bottom_holo_dark = 2131231927;
    public static final int sad__dialog_bottom_holo_light = 2131231928;
    public static final int sad__dialog_full_holo_dark = 2131231929;
    public static final int sad__dialog_full_holo_light = 2131231930;
    public static final int sad__dialog_middle_holo_dark = 2131231931;
    public static final int sad__dialog_middle_holo_light = 2131231932;
    public static final int sad__dialog_top_holo_dark = 2131231933;
    public static final int sad__dialog_top_holo_light = 2131231934;
    public static final int sad__list_focused_holo = 2131231935;
    public static final int sad__list_longpressed_holo = 2131231936;
    public static final int sad__list_longpressed_holo_dark = 2131231937;
    public static final int sad__list_longpressed_holo_light = 2131231938;
    public static final int sad__list_pressed_holo_dark = 2131231939;
    public static final int sad__list_pressed_holo_light = 2131231940;
    public static final int sad__list_pressed_jb_holo = 2131231941;
    public static final int sad__list_selector_background_transition_holo_dark = 2131231942;
    public static final int sad__list_selector_background_transition_holo_light = 2131231943;
    public static final int sad__list_selector_background_transition_jb_holo_dark = 2131231944;
    public static final int sad__list_selector_background_transition_jb_holo_light = 2131231945;
    public static final int sad__list_selector_disabled_holo_dark = 2131231946;
    public static final int sad__list_selector_disabled_holo_light = 2131231947;
    public static final int sad__list_selector_focused_holo_dark = 2131231948;
    public static final int sad__list_selector_focused_holo_light = 2131231949;
    public static final int sad__list_selector_holo_dark = 2131231950;
    public static final int sad__list_selector_holo_light = 2131231951;
    public static final int sad__list_selector_jb_holo_dark = 2131231952;
    public static final int sad__list_selector_jb_holo_light = 2131231953;
    /**
     * Isolated at 2131232084, between the sad__ block and the last two fields.
     */
    public static final int single_button_background = 2131232084;
    /**
     * The last two values, 2131232318 and 2131232319, are adjacent; 2131232319 is the largest
     * value in the class.
     */
    public static final int tooltip_frame_dark = 2131232318;
    public static final int tooltip_frame_light = 2131232319;

    /**
     * As the only constructor, and private, it stops code outside this class from calling new
     * Drawable2, and it leaves no constructor for a subclass.
     */
    private Drawable2() {
        // Prevent instantiation
    }
}

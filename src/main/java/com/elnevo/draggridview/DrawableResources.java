/*
 * Holds a fixed table of named int values in a class that can be neither extended nor
 * instantiated, so it is only ever read through its static fields. Most fields get their value in
 * their own declaration and so are compile-time constants. Six are blank finals
 * (lib_tv_bg_selected, lib_tv_bg_normal, police, hospital, aestraffic, petrol) whose values are
 * set once by the static initializer at the end, when the class is first initialized. There are no
 * methods and no mutable state, so after initialization every read returns the same value.
 */
package com.elnevo.draggridview;

/**
 * Being final, the class cannot be subclassed, so no other type can add fields under this class
 * name or hide these names with its own.
 */
public final class DrawableResources {

    /**
     * Nothing in the class calls this private constructor, so no instance ever exists and every
     * field is reached statically.
     */
    private DrawableResources() {

    }

    /**
     * Each field with a literal initializer is a constant variable, so javac copies its value into
     * any class that reads it. A changed value therefore only reaches callers once they are
     * recompiled. Such fields can also serve as switch case labels. Across this first run of 84
     * fields, each value is one more than the one before, from 2131230726 up to 2131230809.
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
     * From here on, declaration order does not follow value order: this field is 2131231541, yet
     * the next one is the smaller 2131230981. Nothing in the class relies on fields being sorted,
     * so new fields can go anywhere.
     */
    public static final int navigation_empty_icon = 2131231541;
    /**
     * Pairs in this group differ by one: button_enable_on is button_enable plus one (2131230981 to
     * 2131230982), and likewise circle to circle_grey and cloud to cloud_off.
     */
    public static final int button_enable = 2131230981;
    public static final int button_enable_on = 2131230982;
    public static final int circle = 2131231135;
    public static final int circle_grey = 2131231136;
    public static final int cloud = 2131231142;
    public static final int cloud_off = 2131231143;
    public static final int dialog_backround = 2131231241;

    /**
     * These four run from 2131231550 to 2131231553 and fill the gap left between
     * notification_bg_low (2131231549) and notification_icon_background (2131231554) in the later
     * notification group.
     */
    public static final int notification_bg_low_normal = 2131231550;
    public static final int notification_bg_low_pressed = 2131231551;
    public static final int notification_bg_normal = 2131231552;
    public static final int notification_bg_normal_pressed = 2131231553;

    public static final int moon = 2131231464;
    public static final int left_button_background = 2131231412;
    public static final int normal_button_background = 2131231544;
    public static final int single_button_background = 2131232084;
    public static final int right_button_background = 2131231899;
    /**
     * The four card fields are consecutive, 2131231064 through 2131231067.
     */
    public static final int card_black = 2131231064;
    public static final int card_dark = 2131231065;
    public static final int card_ubuntu = 2131231066;
    public static final int card_white = 2131231067;
    public static final int item_background = 2131231409;
    /**
     * The pop values are not contiguous: after pop_belt at 2131231801 the next is pop_droid at
     * 2131231805, and from there pop_pizza to pop_vortex2 run consecutively up to 2131231810.
     */
    public static final int pop_ball = 2131231800;
    public static final int pop_belt = 2131231801;
    public static final int pop_droid = 2131231805;
    public static final int pop_pizza = 2131231806;
    public static final int pop_stripes = 2131231807;
    public static final int pop_swirl = 2131231808;
    public static final int pop_vortex = 2131231809;
    public static final int pop_vortex2 = 2131231810;


    public static final int selector_btn_close = 2131231988;
    public static final int sun = 2131232184;
    public static final int star = 2131232168;
    public static final int trans_bg = 2131232453;

    /**
     * The three ic_action values run 2131231366 to 2131231368; ic_checkmark, declared further
     * down, takes 2131231370, just below ic_coin at 2131231371.
     */
    public static final int ic_action_help = 2131231366;
    public static final int ic_action_send = 2131231367;
    public static final int ic_action_settings = 2131231368;

    public static final int ic_coin = 2131231371;
    public static final int ic_dismiss = 2131231373;
    public static final int ic_dismiss_white = 2131231374;
    public static final int ic_launcher_round = 2131231377;


    public static final int ic_music = 2131231383;
    public static final int ic_play = 2131231386;


    /**
     * The light variant is declared first but holds the larger value: tooltip_frame_light is
     * 2131232319 and tooltip_frame_dark is 2131232318.
     */
    public static final int tooltip_frame_light = 2131232319;
    public static final int tooltip_frame_dark = 2131232318;


    /**
     * The alert values 2131230829 to 2131230832 continue directly into the alertdialog selectors
     * further down, which start at 2131230833.
     */
    public static final int alert_bg = 2131230829;
    public static final int alert_btn_left_pressed = 2131230830;
    public static final int alert_btn_right_pressed = 2131230831;
    public static final int alert_btn_single_pressed = 2131230832;


    /**
     * These six run from 2131231235 to 2131231240, and dialog_backround, declared near the top of
     * the later groups, follows at 2131231241.
     */
    public static final int design_bottom_navigation_item_background = 2131231235;
    public static final int design_fab_background = 2131231236;
    public static final int design_ic_visibility = 2131231237;
    public static final int design_ic_visibility_off = 2131231238;
    public static final int design_password_eye = 2131231239;
    public static final int design_snackbar_background = 2131231240;


    public static final int alertdialog_left_selector = 2131230833;
    public static final int alertdialog_right_selector = 2131230834;
    public static final int alertdialog_single_selector = 2131230835;

    public static final int ic_checkmark = 2131231370;


    public static final int ic_mtrl_chip_checked_black = 2131231380;
    public static final int ic_mtrl_chip_checked_circle = 2131231381;
    public static final int ic_mtrl_chip_close_circle = 2131231382;
    public static final int mtrl_snackbar_background = 2131231538;
    public static final int mtrl_tabs_default_indicator = 2131231539;


    public static final int notification_template_icon_bg = 2131231555;


    /**
     * Each of these 49 sad__ fields is one more than the previous, from 2131231905 to 2131231953,
     * after which scorecard jumps to 2131231961.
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
    public static final int scorecard = 2131231961;
    public static final int scorecard_gameover = 2131231962;


    /**
     * A field named android is legal Java. Inside this class, a qualified name that starts with
     * android is resolved to this field before any package of that name, following the language's
     * rule that variables take precedence over types and packages.
     */
    public static final int android = 2131230888;
    public static final int shadow = 2131232070;

    /**
     * This is a blank final, so it is not a constant variable. Readers get the value at run time
     * rather than having it copied in at compile time, reading it first triggers initialization of
     * this class, and it cannot be used as a switch case label. The compiler requires exactly one
     * assignment, which the static initializer supplies.
     */
    public static final int lib_tv_bg_selected;
    public static final int lib_tv_bg_normal;

    public static final int ic_stat_headsup = 2131231391;

    /**
     * This group is consecutive from 2131231545 to 2131231549. The values 2131231550 to 2131231553
     * sit in the earlier notification_bg group, and 2131231555 belongs to
     * notification_template_icon_bg, which is declared separately.
     */
    public static final int notification_action_background = 2131231545;
    public static final int notification_background_dark = 2131231546;
    public static final int notification_background_light = 2131231547;
    public static final int notification_bg = 2131231548;
    public static final int notification_bg_low = 2131231549;
    public static final int notification_icon_background = 2131231554;
    public static final int notification_template_icon_low_bg = 2131231556;
    public static final int notification_tile_bg = 2131231557;
    public static final int notify_panel_notification_icon_bg = 2131231558;
    /**
     * Like the two lib_tv_bg fields, these four are blank finals. They are declared here without a
     * value and assigned only in the static initializer below, with the same consequences for
     * inlining and switch labels.
     */
    public static final int police;
    public static final int hospital;
    public static final int aestraffic;
    public static final int petrol;
    public static final int titile_bg = 2131232317;
    public static final int ic_launcher = 2131231376;

    public static final int close_nomal = 2131231140;
    public static final int close_sel = 2131231141;
    /**
     * The show variant is declared first but holds the larger value: avd_show_password is
     * 2131230894 and avd_hide_password is 2131230893.
     */
    public static final int avd_show_password = 2131230894;
    public static final int avd_hide_password = 2131230893;

    static {
        // The initializer runs once, when the class is initialized, and gives each of the six
        // blank finals its only value. None of these assignments reads another field, so their
        // order does not matter. Deleting one of them, or assigning one of these fields a second
        // time, makes the class fail to compile.
        aestraffic = 2131230827;
        hospital = 2131231363;
        lib_tv_bg_normal = 2131231413;
        lib_tv_bg_selected = 2131231414;
        petrol = 2131231719;
        police = 2131231726;
    }

}

/*
 * Groups named int constants that other code reads by name in place of bare numbers; the class
 * only holds values and has no behaviour or changing state. Every field is public static final
 * with a constant initializer, so the Java compiler copies each value into any class that reads
 * it, and a changed value takes effect there only after that class is recompiled. The values are
 * all distinct but neither contiguous nor declared in numeric order, so callers must not derive
 * one identifier from another by arithmetic.
 */
package com.fennonex.track.headsup;

public final class DimenResourceIds {
    /**
     * The private constructor, together with the final modifier on the class, means no instance or
     * subclass can exist, so all access goes through the static fields.
     */
    private DimenResourceIds() { /* Never called */ }

    /**
     * This run rises by exactly one per line, from 2131165185 here to 2131165261 at
     * activity_vertical_margin; reordering or inserting lines renumbers nothing, because each
     * value is written out literally.
     */
    public static final int abc_action_bar_content_inset_material = 2131165185;
    public static final int abc_action_bar_content_inset_with_nav = 2131165186;
    public static final int abc_action_bar_default_height_material = 2131165187;
    public static final int abc_action_bar_default_padding_end_material = 2131165188;
    public static final int abc_action_bar_default_padding_start_material = 2131165189;
    public static final int abc_action_bar_elevation_material = 2131165190;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
    public static final int abc_action_bar_stacked_max_height = 2131165194;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
    public static final int abc_action_button_min_height_material = 2131165198;
    public static final int abc_action_button_min_width_material = 2131165199;
    public static final int abc_action_button_min_width_overflow_material = 2131165200;
    public static final int abc_alert_dialog_button_bar_height = 2131165201;
    public static final int abc_alert_dialog_button_dimen = 2131165202;
    public static final int abc_button_inset_horizontal_material = 2131165203;
    public static final int abc_button_inset_vertical_material = 2131165204;
    public static final int abc_button_padding_horizontal_material = 2131165205;
    public static final int abc_button_padding_vertical_material = 2131165206;
    public static final int abc_cascading_menus_min_smallest_width = 2131165207;
    public static final int abc_config_prefDialogWidth = 2131165208;
    public static final int abc_control_corner_material = 2131165209;
    public static final int abc_control_inset_material = 2131165210;
    public static final int abc_control_padding_material = 2131165211;
    public static final int abc_dialog_corner_radius_material = 2131165212;
    public static final int abc_dialog_fixed_height_major = 2131165213;
    public static final int abc_dialog_fixed_height_minor = 2131165214;
    public static final int abc_dialog_fixed_width_major = 2131165215;
    public static final int abc_dialog_fixed_width_minor = 2131165216;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
    public static final int abc_dialog_list_padding_top_no_title = 2131165218;
    public static final int abc_dialog_min_width_major = 2131165219;
    public static final int abc_dialog_min_width_minor = 2131165220;
    public static final int abc_dialog_padding_material = 2131165221;
    public static final int abc_dialog_padding_top_material = 2131165222;
    public static final int abc_dialog_title_divider_material = 2131165223;
    /**
     * Grouping fields by name does not change their values; because callers compare these
     * identifiers as plain ints, each entry needs a number unused by any other field here, or two
     * names would become indistinguishable.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165224;
    public static final int abc_disabled_alpha_material_light = 2131165225;
    public static final int abc_dropdownitem_icon_width = 2131165226;
    public static final int abc_dropdownitem_text_padding_left = 2131165227;
    public static final int abc_dropdownitem_text_padding_right = 2131165228;
    public static final int abc_edit_text_inset_bottom_material = 2131165229;
    public static final int abc_edit_text_inset_horizontal_material = 2131165230;
    public static final int abc_edit_text_inset_top_material = 2131165231;
    public static final int abc_floating_window_z = 2131165232;
    public static final int abc_list_item_padding_horizontal_material = 2131165233;
    public static final int abc_panel_menu_list_width = 2131165234;
    public static final int abc_progress_bar_height_material = 2131165235;
    public static final int abc_search_view_preferred_height = 2131165236;
    public static final int abc_search_view_preferred_width = 2131165237;
    public static final int abc_seekbar_track_background_height_material = 2131165238;
    public static final int abc_seekbar_track_progress_height_material = 2131165239;
    public static final int abc_select_dialog_padding_start_material = 2131165240;
    public static final int abc_switch_padding = 2131165241;
    public static final int abc_text_size_body_1_material = 2131165242;
    public static final int abc_text_size_body_2_material = 2131165243;
    public static final int abc_text_size_button_material = 2131165244;
    public static final int abc_text_size_caption_material = 2131165245;
    public static final int abc_text_size_display_1_material = 2131165246;
    public static final int abc_text_size_display_2_material = 2131165247;
    public static final int abc_text_size_display_3_material = 2131165248;
    public static final int abc_text_size_display_4_material = 2131165249;
    public static final int abc_text_size_headline_material = 2131165250;
    public static final int abc_text_size_large_material = 2131165251;
    public static final int abc_text_size_medium_material = 2131165252;
    public static final int abc_text_size_menu_header_material = 2131165253;
    public static final int abc_text_size_menu_material = 2131165254;
    public static final int abc_text_size_small_material = 2131165255;
    public static final int abc_text_size_subhead_material = 2131165256;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165257;
    public static final int abc_text_size_title_material = 2131165258;
    public static final int abc_text_size_title_material_toolbar = 2131165259;
    public static final int activity_horizontal_margin = 2131165260;
    public static final int activity_vertical_margin = 2131165261;
    /**
     * The sequence jumps here: activity_vertical_margin is 2131165261 and boost_dv is 2131165293,
     * a step of 32, and building_width_min at 2131165296 is followed by cloud_size_max at
     * 2131165300, so adding one to an earlier field's value can land on a number no field in this
     * class names.
     */
    public static final int boost_dv = 2131165293;
    public static final int building_height_min = 2131165294;
    public static final int building_width_max = 2131165295;
    public static final int building_width_min = 2131165296;
    public static final int cloud_size_max = 2131165300;
    public static final int cloud_size_min = 2131165301;
    /**
     * From cloud_size_min at 2131165301 to this field at 2131165302 the values are contiguous
     * again, continuing one per line through corner_radius at 2131165309.
     */
    public static final int compat_button_inset_horizontal_material = 2131165302;
    public static final int compat_button_inset_vertical_material = 2131165303;
    public static final int compat_button_padding_horizontal_material = 2131165304;
    public static final int compat_button_padding_vertical_material = 2131165305;
    public static final int compat_control_corner_material = 2131165306;
    public static final int compat_notification_large_icon_max_height = 2131165307;
    public static final int compat_notification_large_icon_max_width = 2131165308;
    public static final int corner_radius = 2131165309;
    /**
     * Declared out of order: its value 2131165184 is below every other constant in the class, one
     * less than abc_action_bar_content_inset_material, so declaration order here does not match
     * numeric order.
     */
    public static final int G = 2131165184;
    /**
     * After the out-of-order field, values resume at 2131165360, which is 51 above corner_radius
     * at 2131165309.
     */
    public static final int disabled_alpha_material_dark = 2131165360;
    public static final int disabled_alpha_material_light = 2131165361;
    public static final int highlight_alpha_material_colored = 2131165377;
    public static final int highlight_alpha_material_dark = 2131165378;
    public static final int highlight_alpha_material_light = 2131165379;
    public static final int hint_alpha_material_dark = 2131165380;
    public static final int hint_alpha_material_light = 2131165381;
    public static final int hint_pressed_alpha_material_dark = 2131165382;
    public static final int hint_pressed_alpha_material_light = 2131165383;
    public static final int hud_z = 2131165384;
    /**
     * hud_z is 2131165384 and this field is 2131165389, a step of five; a larger gap of 49 follows
     * between moon_size at 2131165390 and notification_action_icon_size at 2131165439.
     */
    public static final int max_v = 2131165389;
    public static final int moon_size = 2131165390;
    /**
     * The constants from here run one per line without a break, from 2131165439 to
     * notification_top_pad_large_text at 2131165459 and on through the obstacle constants to
     * obstacle_z at 2131165465.
     */
    public static final int notification_action_icon_size = 2131165439;
    public static final int notification_action_text_size = 2131165440;
    public static final int notification_big_circle_margin = 2131165441;
    public static final int notification_content_margin_start = 2131165442;
    public static final int notification_content_padding = 2131165443;
    public static final int notification_ic_container_size = 2131165444;
    public static final int notification_ic_size = 2131165445;
    public static final int notification_ic_small_size = 2131165446;
    public static final int notification_large_icon_height = 2131165447;
    public static final int notification_large_icon_width = 2131165448;
    public static final int notification_main_column_padding_top = 2131165449;
    public static final int notification_media_narrow_margin = 2131165450;
    public static final int notification_right_icon_size = 2131165451;
    public static final int notification_right_side_padding_top = 2131165452;
    public static final int notification_small_icon_background_padding = 2131165453;
    public static final int notification_small_icon_size_as_large = 2131165454;
    public static final int notification_subtext_size = 2131165455;
    public static final int notification_texts_padding_left = 2131165456;
    public static final int notification_texts_padding_right = 2131165457;
    public static final int notification_top_pad = 2131165458;
    public static final int notification_top_pad_large_text = 2131165459;
    public static final int obstacle_gap = 2131165460;
    public static final int obstacle_height_min = 2131165461;
    public static final int obstacle_spacing = 2131165462;
    public static final int obstacle_stem_width = 2131165463;
    public static final int obstacle_width = 2131165464;
    public static final int obstacle_z = 2131165465;
    /**
     * Steps of five appear here and again at scenery_z: obstacle_z at 2131165465 is followed by
     * 2131165470, and player_z_boost at 2131165475 by scenery_z at 2131165480.
     */
    public static final int padding_action_buttons_left = 2131165470;
    public static final int padding_action_buttons_right = 2131165471;
    public static final int player_hit_size = 2131165472;
    public static final int player_size = 2131165473;
    public static final int player_z = 2131165474;
    public static final int player_z_boost = 2131165475;
    public static final int scenery_z = 2131165480;
    /**
     * star_size_max at 2131165488 sits eight above scenery_z; star_size_min follows at 2131165489,
     * and sun_size jumps to 2131165494.
     */
    public static final int star_size_max = 2131165488;
    public static final int star_size_min = 2131165489;
    public static final int sun_size = 2131165494;
    public static final int text_size_notification_text = 2131165495;
    public static final int text_size_notification_title = 2131165496;
    public static final int text_size_popup_button = 2131165497;
    /**
     * A step of two separates text_size_popup_button at 2131165497 from this field at 2131165499.
     */
    public static final int tooltip_corner_radius = 2131165499;
    public static final int tooltip_horizontal_padding = 2131165500;
    public static final int tooltip_margin = 2131165501;
    public static final int tooltip_precise_anchor_extra_offset = 2131165502;
    public static final int tooltip_precise_anchor_threshold = 2131165503;
    public static final int tooltip_vertical_padding = 2131165504;
    public static final int tooltip_y_offset_non_touch = 2131165505;
    public static final int tooltip_y_offset_touch = 2131165506;
    /**
     * This is the largest value in the class, 2131165507, and it closes the last contiguous run,
     * which began at 2131165499 with tooltip_corner_radius: nine constants cover those nine
     * numbers with no gap.
     */
    public static final int translation_per_sec = 2131165507;
}

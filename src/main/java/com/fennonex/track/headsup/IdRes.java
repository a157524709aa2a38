/*
 * Collects named int identifiers as static final fields of a class that cannot be instantiated and
 * is read as IdRes.name. Fields with an inline value are compile-time constants that are copied
 * into callers when those callers compile. The blank finals get their values in the static block
 * at the end, are read from this class at run time and initialize it on first access. The two
 * groups interleave: several static-block values fill exactly the gaps left in the rising inline
 * sequence.
 */
package com.fennonex.track.headsup;

public final class IdRes {

    /**
     * Private, so no instance is ever created and everything is reached through the class name.
     */
    private IdRes() {}

    /**
     * Values rise with declaration order through most of the list: action_bar through
     * action_bar_title run from 2131296309 to 2131296315, and action_container resumes at
     * 2131296317.
     */
    public static final int action_bar = 2131296309;
    public static final int action_bar_activity_content = 2131296310;
    public static final int action_bar_container = 2131296311;
    public static final int action_bar_root = 2131296312;
    public static final int action_bar_spinner = 2131296313;
    public static final int action_bar_subtitle = 2131296314;
    public static final int action_bar_title = 2131296315;
    /**
     * Blank final assigned 2131296316 in the static block, which is exactly the value missing
     * between action_bar_title and action_container, so the sequence stays contiguous even though
     * the two kinds of field are initialized differently.
     */
    public static final int action_buttons;
    public static final int action_container = 2131296317;
    public static final int action_context_bar = 2131296318;
    public static final int action_divider = 2131296319;
    public static final int action_image = 2131296320;
    public static final int action_menu_divider = 2131296321;
    public static final int action_menu_presenter = 2131296322;
    public static final int action_mode_bar = 2131296323;
    public static final int action_mode_bar_stub = 2131296324;
    public static final int action_mode_close_button = 2131296325;
    public static final int action_settings = 2131296326;
    public static final int action_text = 2131296327;
    /**
     * actions ends the first contiguous run at 2131296328, and activity_chooser_view_content jumps
     * to 2131296335.
     */
    public static final int actions = 2131296328;

    public static final int activity_chooser_view_content = 2131296335;
    public static final int add = 2131296339;
    public static final int alertTitle = 2131296359;
    public static final int async = 2131296403;
    public static final int blocking = 2131296433;
    /**
     * Gets 2131296438 in the static block, which lies between blocking (2131296433) and bottom
     * (2131296439).
     */
    public static final int bothEnabled;
    public static final int bottom = 2131296439;
    public static final int bottom_bar = 2131296440;
    public static final int button = 2131296451;
    public static final int buttonPanel = 2131296452;
    /**
     * Continues button (2131296451) and buttonPanel (2131296452) with 2131296453, assigned in the
     * static block.
     */
    public static final int button_container;
    /**
     * Declared as checkbox and then checkAllBox, but the static block gives checkAllBox the lower
     * value, 2131296484, and checkbox 2131296485, so declaration order and value order disagree
     * for this pair.
     */
    public static final int checkbox;
    public static final int checkAllBox;
    public static final int chronometer = 2131296488;
    public static final int content = 2131296514;
    public static final int contentContainer = 2131296515;
    public static final int contentPanel = 2131296517;
    public static final int custom = 2131296549;
    public static final int customPanel = 2131296550;
    public static final int decor_content_parent = 2131296563;
    public static final int default_activity_button = 2131296564;
    public static final int done_section = 2131296605;
    public static final int edit_query = 2131296632;
    public static final int end = 2131296637;
    public static final int errorDisplay = 2131296672;
    public static final int expand_activities_button = 2131296687;
    public static final int expanded_menu = 2131296688;
    public static final int forever = 2131296724;
    public static final int group_divider = 2131296758;
    public static final int help_button = 2131296786;
    public static final int home = 2131296791;
    /**
     * icon gets 2131296799 in the static block while icon_group is inline at 2131296801. A switch
     * can therefore use icon_group as a case label but not icon, which is not a constant
     * expression.
     */
    public static final int icon;
    public static final int icon_group = 2131296801;
    public static final int image = 2131296850;
    public static final int info = 2131296856;
    public static final int italic = 2131296861;
    public static final int left = 2131296920;
    public static final int line1 = 2131296926;
    public static final int line3 = 2131296927;
    public static final int listMode = 2131296932;
    /**
     * Gets 2131296933, between listMode (2131296932) and list_item (2131296934).
     */
    public static final int listView;
    public static final int list_item = 2131296934;
    public static final int linearLayout;
    public static final int lat_lon_txt;
    public static final int location_txt;
    public static final int logo_layout = 2131296978;
    public static final int marshmallow_applist_error;
    public static final int message = 2131297020;
    public static final int miui_warning;
    public static final int multiply = 2131297036;
    public static final int none = 2131297055;
    public static final int normal = 2131297056;
    public static final int notification_background = 2131297057;
    public static final int notification_dismiss = 2131297058;
    public static final int notification_icon = 2131297059;
    public static final int notification_main_column = 2131297060;
    public static final int notification_main_column_container = 2131297061;
    /**
     * notificationbg (2131297064) and notification_open (2131297062) bracket the inline
     * notification_permission (2131297063), even though both are declared before it.
     */
    public static final int notificationbg;
    public static final int notification_open;
    public static final int notification_permission = 2131297063;
    public static final int parentPanel = 2131297116;
    public static final int particle_layout = 2131297118;
    public static final int popup_permission_alternative = 2131297136;
    public static final int popup_permission_marshmallow = 2131297137;
    public static final int progressBar;
    public static final int progress_circular = 2131297153;
    public static final int progress_horizontal = 2131297154;
    public static final int radio = 2131297172;
    public static final int right = 2131297198;
    public static final int right_icon = 2131297199;
    public static final int right_side = 2131297206;
    public static final int screen = 2131297223;
    /**
     * Declared after screen, yet its value 2131297222 is one below screen's 2131297223.
     */
    public static final int score;

    public static final int scrollIndicatorDown = 2131297225;
    public static final int scrollIndicatorUp = 2131297226;
    public static final int scrollView = 2131297227;
    public static final int search_badge = 2131297237;
    public static final int search_bar = 2131297238;
    public static final int search_button = 2131297239;
    public static final int search_close_btn = 2131297240;
    public static final int search_edit_frame = 2131297241;
    public static final int search_go_btn = 2131297242;
    public static final int search_mag_icon = 2131297243;
    public static final int search_plate = 2131297244;
    public static final int search_src_text = 2131297245;
    public static final int search_voice_btn = 2131297247;
    /**
     * Takes 2131297248, one past search_voice_btn (2131297247), while select_dialog_listview
     * continues at 2131297251.
     */
    public static final int seekBar;
    public static final int select_dialog_listview = 2131297251;
    public static final int settings_button = 2131297260;
    public static final int shortcut = 2131297268;
    public static final int spacer = 2131297291;
    public static final int speed_txt;
    public static final int split_action_bar = 2131297319;
    public static final int src_atop = 2131297322;
    public static final int src_in = 2131297323;
    public static final int src_over = 2131297324;
    public static final int start = 2131297326;
    public static final int status;
    public static final int status_bar_filler = 2131297339;
    public static final int subTitleView;
    public static final int submenuarrow = 2131297359;
    public static final int submit_area = 2131297367;
    public static final int tabMode = 2131297379;
    public static final int tag_transition_group = 2131297384;
    public static final int tag_unhandled_key_event_manager = 2131297385;
    public static final int tag_unhandled_key_listeners = 2131297386;
    public static final int test_button = 2131297392;
    public static final int text = 2131297393;
    public static final int text2 = 2131297394;
    public static final int textSpacerNoButtons = 2131297395;
    public static final int textSpacerNoTitle = 2131297396;
    public static final int textView;
    public static final int time = 2131297407;
    public static final int title = 2131297416;
    public static final int titleDividerNoCustom = 2131297417;
    public static final int titleView;
    public static final int title_template = 2131297422;
    public static final int top = 2131297430;
    public static final int topPanel = 2131297432;
    /**
     * triggername (2131297462) and triggertime (2131297463) follow the inline triggerlayout
     * (2131297461), so a read of triggerlayout needs no class initialization while these two do.
     */
    public static final int triggername;
    public static final int triggerlayout = 2131297461;
    public static final int triggertime;
    public static final int uniform = 2131297485;
    public static final int up = 2131297508;
    public static final int vehicle_txt;
    public static final int viewStub;
    public static final int welcome;
    public static final int world;
    public static final int wrap_content = 2131297600;

    // Assigned at class initialization, so these are not inlined as compile-time constants
    static {
        // Assignments run in ascending value order, from 2131296316 for action_buttons to
        // 2131297598 for world. Their order can change freely because none depends on another
        // field, but each blank final must appear exactly once or compilation fails.
        action_buttons = 2131296316;
        bothEnabled = 2131296438;
        button_container = 2131296453;
        checkAllBox = 2131296484;
        checkbox = 2131296485;
        icon = 2131296799;
        lat_lon_txt = 2131296915;
        linearLayout = 2131296930;
        listView = 2131296933;
        location_txt = 2131296960;
        marshmallow_applist_error = 2131297013;
        miui_warning = 2131297024;
        notification_open = 2131297062;
        notificationbg = 2131297064;
        progressBar = 2131297152;
        score = 2131297222;
        seekBar = 2131297248;
        speed_txt = 2131297310;
        status = 2131297338;
        subTitleView = 2131297358;
        textView = 2131297398;
        titleView = 2131297418;
        triggername = 2131297462;
        triggertime = 2131297463;
        vehicle_txt = 2131297546;
        viewStub = 2131297556;
        welcome = 2131297582;
        world = 2131297598;
    }

}

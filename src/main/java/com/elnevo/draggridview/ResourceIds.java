/*
 * Holds a flat table of named int values in a final class with a private constructor, so it is
 * only ever read through static field accesses such as ResourceIds.title. Most fields get their
 * value in the declaration and are therefore compile-time constants, which javac copies into every
 * class that reads them. Seven fields are blank finals whose values come from the static block at
 * the end; reads of those go through the field at runtime and trigger initialisation of this
 * class. No method or shared state links the fields; each is read on its own by whatever code
 * needs that number.
 */
package com.elnevo.draggridview;

/**
 * Being final, the class cannot be extended, so no subclass can add fields that shadow these names
 * or reach the private constructor.
 */
public final class ResourceIds
{
    /**
     * The only constructor is private, so no code outside this class can create an instance; every
     * member is static and needs none.
     */
    private ResourceIds(){}

    /**
     * A literal initialiser makes this and every other initialised field a constant expression, so
     * the number is copied into each class that reads it; after changing a value here, every class
     * that reads it must be recompiled or it keeps the old number.
     */
    public static final int action_bar = 2131296309;
    public static final int action_bar_activity_content = 2131296310;
    public static final int action_bar_container = 2131296311;
    public static final int action_bar_root = 2131296312;
    public static final int action_bar_spinner = 2131296313;
    public static final int action_bar_subtitle = 2131296314;
    public static final int action_bar_title = 2131296315;
    public static final int action_buttons = 2131296316;
    public static final int action_container = 2131296317;
    public static final int action_context_bar = 2131296318;
    public static final int action_divider = 2131296319;
    public static final int action_image = 2131296320;
    public static final int action_menu_divider = 2131296321;
    public static final int action_menu_presenter = 2131296322;
    public static final int action_mode_bar = 2131296323;
    public static final int action_mode_bar_stub = 2131296324;
    public static final int action_mode_close_button = 2131296325;
    /**
     * The same name also exists in StringResources with a different value (2131755058 there), so
     * code that statically imports both classes must qualify this field or the simple name becomes
     * ambiguous at the point of use.
     */
    public static final int action_settings = 2131296326;
    public static final int action_text = 2131296327;
    public static final int actions = 2131296328;
    public static final int activity_chooser_view_content = 2131296335;
    public static final int add = 2131296339;
    public static final int alertTitle = 2131296359;
    public static final int async = 2131296403;
    public static final int auto = 2131296404;
    public static final int bar = 2131296423;
    public static final int bar_wrapper = 2131296424;
    public static final int blocking = 2131296433;
    public static final int body = 2131296434;
    public static final int bothEnabled = 2131296438;
    public static final int bottom = 2131296439;
    public static final int bottom_bar = 2131296440;
    public static final int btn_neg = 2131296444;
    public static final int btn_pos = 2131296445;
    public static final int button = 2131296451;
    public static final int buttonPanel = 2131296452;
    public static final int button_container = 2131296453;
    public static final int button_divider = 2131296454;
    public static final int button_divider_neutral = 2131296455;
    public static final int button_divider_top = 2131296456;
    public static final int button_negative = 2131296458;
    public static final int button_negative_label = 2131296459;
    public static final int button_neutral = 2131296460;
    public static final int button_neutral_label = 2131296461;
    public static final int button_positive = 2131296462;
    public static final int button_positive_label = 2131296463;
    public static final int center = 2131296480;
    public static final int checkAllBox = 2131296484;
    public static final int checkbox = 2131296485;
    public static final int chronometer = 2131296488;
    public static final int click_remove_poi_title = 2131296492;
    /**
     * Declared without an initialiser, so it is not a constant expression: it cannot be a switch
     * case label or an annotation element value, and its value comes only from the static block
     * below.
     */
    public static final int close_btn;
    public static final int container = 2131296510;
    public static final int content = 2131296514;
    public static final int contentContainer = 2131296515;
    public static final int contentPanel = 2131296517;
    public static final int coordinator = 2131296521;
    public static final int custom = 2131296549;
    public static final int customPanel = 2131296550;
    public static final int decor_content_parent = 2131296563;
    public static final int default_activity_button = 2131296564;
    public static final int design_bottom_sheet = 2131296570;
    public static final int design_menu_item_action_area = 2131296571;
    public static final int design_menu_item_action_area_stub = 2131296572;
    public static final int design_menu_item_text = 2131296573;
    public static final int design_navigation_view = 2131296574;
    public static final int dialog_button_leftButtonControl = 2131296579;
    public static final int dialog_button_middleButtonControl = 2131296580;
    public static final int dialog_button_rightButtonControl = 2131296581;
    /**
     * A blank final like close_btn; the static block sets it to 2131296582, and a read of it from
     * another class triggers initialisation of ResourceIds first.
     */
    public static final int dialog_dgv_bottom;
    /**
     * Also left blank here and set in the static block; unlike the initialised fields around it, a
     * change to its value takes effect for readers without recompiling them.
     */
    public static final int dialog_dgv_top;
    public static final int dialog_linearLayout_buttons = 2131296585;
    public static final int dialog_linearLayout_normalContent = 2131296586;
    public static final int dialog_textView_message = 2131296588;
    public static final int dialog_textView_title = 2131296589;
    /**
     * Blank final assigned 2131296590 in the static block; its neighbour
     * dialog_tv_division_descrip is an ordinary constant, so the two differ in whether they can
     * appear in a switch case.
     */
    public static final int dialog_tv_division;
    public static final int dialog_tv_division_descrip = 2131296591;
    public static final int dialog_view_leftSeparator = 2131296592;
    public static final int dialog_view_rightSeparator = 2131296593;
    public static final int done_section = 2131296605;
    public static final int edit_query = 2131296632;
    public static final int end = 2131296637;
    public static final int errorDisplay = 2131296672;
    public static final int expand_activities_button = 2131296687;
    public static final int expanded_menu = 2131296688;
    public static final int fill = 2131296708;
    /**
     * An ordinary constant: reading it from another class does not trigger initialisation of
     * ResourceIds, because constant reads are resolved at compile time.
     */
    public static final int fill_parent = 2131296710;
    public static final int filled = 2131296712;
    public static final int fixed = 2131296716;
    public static final int footer = 2131296723;
    public static final int forever = 2131296724;
    public static final int ghost_view = 2131296753;
    public static final int group_divider = 2131296758;
    public static final int header = 2131296784;
    public static final int help_button = 2131296786;
    public static final int home = 2131296791;
    public static final int icon = 2131296799;
    public static final int icon_group = 2131296801;
    public static final int image = 2131296850;
    public static final int img_line = 2131296851;
    public static final int info = 2131296856;
    public static final int italic = 2131296861;
    public static final int item_touch_helper_previous_elevation = 2131296865;
    public static final int lLayout_bg = 2131296907;
    public static final int labeled = 2131296908;
    public static final int largeLabel = 2131296909;
    public static final int lat_lon_txt = 2131296915;
    public static final int left = 2131296920;
    public static final int line1 = 2131296926;
    public static final int line3 = 2131296927;
    public static final int linearLayout = 2131296930;
    public static final int list = 2131296931;
    public static final int listMode = 2131296932;
    public static final int listView = 2131296933;
    public static final int list_item = 2131296934;
    public static final int location_txt = 2131296960;
    public static final int logo_layout = 2131296978;
    public static final int marshmallow_applist_error = 2131297013;
    public static final int masked = 2131297014;
    public static final int match_parent = 2131297015;
    public static final int message = 2131297020;
    public static final int mini = 2131297023;
    public static final int miui_warning = 2131297024;
    public static final int mtrl_child_content_container = 2131297034;
    public static final int mtrl_internal_children_alpha_tag = 2131297035;
    public static final int multiply = 2131297036;
    public static final int name_edit = 2131297037;
    public static final int name_txt = 2131297038;
    public static final int navigation_header_container = 2131297040;
    public static final int none = 2131297055;
    public static final int normal = 2131297056;
    public static final int notification_background = 2131297057;
    public static final int notification_dismiss = 2131297058;
    public static final int notification_icon = 2131297059;
    public static final int notification_main_column = 2131297060;
    public static final int notification_main_column_container = 2131297061;
    public static final int notification_open = 2131297062;
    public static final int notification_permission = 2131297063;
    public static final int notificationbg = 2131297064;
    public static final int outline = 2131297088;
    public static final int parallax = 2131297114;
    public static final int parentPanel = 2131297116;
    public static final int parent_matrix = 2131297117;
    public static final int particle_layout = 2131297118;
    public static final int pin = 2131297126;
    /**
     * Blank final; until the static block has run it holds the default 0, which only code running
     * during this class's own initialisation could observe.
     */
    public static final int poi_logo;
    public static final int popup_permission_alternative = 2131297136;
    public static final int popup_permission_marshmallow = 2131297137;
    public static final int progressBar = 2131297152;
    public static final int progress_circular = 2131297153;
    public static final int progress_horizontal = 2131297154;
    public static final int radio = 2131297172;
    public static final int right = 2131297198;
    public static final int right_icon = 2131297199;
    public static final int right_side = 2131297206;
    public static final int save_image_matrix = 2131297218;
    public static final int save_non_transition_alpha = 2131297220;
    public static final int save_scale_type = 2131297221;
    public static final int score = 2131297222;
    public static final int screen = 2131297223;
    public static final int scrollIndicatorDown = 2131297225;
    public static final int scrollIndicatorUp = 2131297226;
    public static final int scrollView = 2131297227;
    public static final int scrollable = 2131297228;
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
    public static final int seekBar = 2131297248;
    public static final int select_dialog_listview = 2131297251;
    public static final int selected = 2131297253;
    /**
     * Blank final set to 2131297254 in the static block, one above selected (2131297253), but
     * because it is not a constant it cannot share a switch statement with constant-based cases as
     * a label.
     */
    public static final int selected_poi_title;
    public static final int settings_button = 2131297260;
    public static final int shortcut = 2131297268;
    public static final int smallLabel = 2131297283;
    public static final int snackbar_action = 2131297284;
    public static final int snackbar_text = 2131297285;
    public static final int spacer = 2131297291;
    public static final int speed_txt = 2131297310;
    public static final int split_action_bar = 2131297319;
    public static final int src_atop = 2131297322;
    public static final int src_in = 2131297323;
    public static final int src_over = 2131297324;
    public static final int start = 2131297326;
    public static final int status = 2131297338;
    public static final int status_bar_filler = 2131297339;
    public static final int stretch = 2131297357;
    public static final int subTitleView = 2131297358;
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
    public static final int textView = 2131297398;
    public static final int text_input_password_toggle = 2131297399;
    public static final int textinput_counter = 2131297400;
    public static final int textinput_error = 2131297401;
    public static final int textinput_helper_text = 2131297402;
    public static final int time = 2131297407;
    /**
     * StringResources also declares a field named title, with the value 2131755751, so the class
     * prefix decides which number a caller gets.
     */
    public static final int title = 2131297416;
    public static final int titleDividerNoCustom = 2131297417;
    public static final int titleView = 2131297418;
    public static final int title_template = 2131297422;
    /**
     * Blank final, assigned 2131297423 in the static block; its neighbour title_template is
     * 2131297422 and is inlined into readers, while this one is read at runtime.
     */
    public static final int title_txt;
    public static final int top = 2131297430;
    public static final int topPanel = 2131297432;
    public static final int touch_outside = 2131297434;
    public static final int transition_current_scene = 2131297456;
    public static final int transition_layout_save = 2131297457;
    public static final int transition_position = 2131297458;
    public static final int transition_scene_layoutid_cache = 2131297459;
    public static final int transition_transform = 2131297460;
    public static final int triggerlayout = 2131297461;
    public static final int triggername = 2131297462;
    public static final int triggertime = 2131297463;
    public static final int txt_title = 2131297478;
    public static final int uniform = 2131297485;
    public static final int unlabeled = 2131297489;
    public static final int up = 2131297508;
    public static final int vehicle_txt = 2131297546;
    public static final int view = 2131297554;
    public static final int viewStub = 2131297556;
    public static final int view_offset_helper = 2131297557;
    public static final int visible = 2131297559;
    public static final int welcome = 2131297582;
    public static final int world = 2131297598;
    /**
     * Every value in this class lies below 2131297601 and is well under Integer.MAX_VALUE
     * (2147483647), so each literal fits int without a compile error or sign wrap.
     */
    public static final int wrap_content = 2131297600;

    // Assigned at class init, so callers read these at runtime instead of inlining them
    static {
        // Each blank final must be assigned exactly once here: dropping a line fails to compile
        // because the field might not be initialised, and assigning one twice fails because the
        // field is final.
        close_btn = 2131296495;
        // The two dialog_dgv fields get adjacent values, 2131296582 and 2131296583, in the order
        // bottom then top.
        dialog_dgv_bottom = 2131296582;
        dialog_dgv_top = 2131296583;
        dialog_tv_division = 2131296590;
        // Once this block finishes, the value is fixed for the life of the class; reflection
        // aside, no code can reassign a static final.
        poi_logo = 2131297132;
        selected_poi_title = 2131297254;
        // The last assignment in the block; once it completes, every blank final above has its
        // value.
        title_txt = 2131297423;
    }

}

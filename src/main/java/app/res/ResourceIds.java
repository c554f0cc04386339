/*
 * Holds named int constants that code passes wherever an Android view or tag ID is expected; the
 * class has no methods and no mutable state, so callers only read these fields by name. Each value
 * packs a 0x7f top byte, a 0x09 second byte and a 16-bit entry index in the low half, as in the
 * platform's packed resource-ID layout. Because every field is a static final int with a literal
 * initializer, each is a compile-time constant: the compiler copies the value into each class that
 * uses it, and it can serve as a switch case label.
 */
package app.res;

/**
 * R.id 资源 ID 常量
 */
public final class ResourceIds {
    /**
     * Out of name order and out of value order: its value 0x7f090029 falls between
     * accessibility_custom_action_9 (0x7f090028) and action_bar (0x7f09002a). Apart from this
     * field, values rise strictly from top to bottom, from 0x7f090008 up to 0x7f0901f1, so no two
     * constants share a value. A maintainer adding an ID must keep it distinct from all of these,
     * or view lookups by ID become ambiguous.
     */
    public static final int account_view = 0x7f090029;
    /**
     * This block of 32 custom-action IDs, suffixes 0 through 31, runs from 0x7f090009 to
     * 0x7f090028 in text order of the suffix, not numeric order. Code that turns an action index
     * into an ID needs a lookup keyed by name or an explicit table, not arithmetic on a base
     * value.
     */
    public static final int accessibility_action_clickable_span = 0x7f090008;
    public static final int accessibility_custom_action_0 = 0x7f090009;
    public static final int accessibility_custom_action_1 = 0x7f09000a;
    /**
     * Suffix 10 follows suffix 1 directly because "10" sorts after "1" as text: action_1 is
     * 0x7f09000a and action_10 is 0x7f09000b. Adding 10 to action_0 (0x7f090009) would give
     * 0x7f090013, which is action_18.
     */
    public static final int accessibility_custom_action_10 = 0x7f09000b;
    public static final int accessibility_custom_action_11 = 0x7f09000c;
    public static final int accessibility_custom_action_12 = 0x7f09000d;
    public static final int accessibility_custom_action_13 = 0x7f09000e;
    public static final int accessibility_custom_action_14 = 0x7f09000f;
    public static final int accessibility_custom_action_15 = 0x7f090010;
    public static final int accessibility_custom_action_16 = 0x7f090011;
    public static final int accessibility_custom_action_17 = 0x7f090012;
    public static final int accessibility_custom_action_18 = 0x7f090013;
    public static final int accessibility_custom_action_19 = 0x7f090014;
    /**
     * Suffix 2 lands at 0x7f090015, after all of 10 through 19. Adding 2 to action_0 would give
     * 0x7f09000b, which is action_10.
     */
    public static final int accessibility_custom_action_2 = 0x7f090015;
    public static final int accessibility_custom_action_20 = 0x7f090016;
    public static final int accessibility_custom_action_21 = 0x7f090017;
    public static final int accessibility_custom_action_22 = 0x7f090018;
    public static final int accessibility_custom_action_23 = 0x7f090019;
    public static final int accessibility_custom_action_24 = 0x7f09001a;
    public static final int accessibility_custom_action_25 = 0x7f09001b;
    public static final int accessibility_custom_action_26 = 0x7f09001c;
    public static final int accessibility_custom_action_27 = 0x7f09001d;
    public static final int accessibility_custom_action_28 = 0x7f09001e;
    public static final int accessibility_custom_action_29 = 0x7f09001f;
    /**
     * Suffix 3 follows the 20s, and 30 and 31 come between 3 and 4, so suffixes 4 through 9 take
     * the last six slots, 0x7f090023 to 0x7f090028.
     */
    public static final int accessibility_custom_action_3 = 0x7f090020;
    public static final int accessibility_custom_action_30 = 0x7f090021;
    public static final int accessibility_custom_action_31 = 0x7f090022;
    public static final int accessibility_custom_action_4 = 0x7f090023;
    public static final int accessibility_custom_action_5 = 0x7f090024;
    public static final int accessibility_custom_action_6 = 0x7f090025;
    public static final int accessibility_custom_action_7 = 0x7f090026;
    public static final int accessibility_custom_action_8 = 0x7f090027;
    public static final int accessibility_custom_action_9 = 0x7f090028;
    /**
     * From here on, names run in alphabetical order and each value is larger than the one before.
     * A new entry must therefore be placed by name, and its value must not collide with any
     * existing one.
     */
    public static final int action_bar = 0x7f09002a;
    public static final int action_bar_activity_content = 0x7f09002b;
    public static final int action_bar_container = 0x7f09002c;
    public static final int action_bar_root = 0x7f09002d;
    public static final int action_bar_spinner = 0x7f09002e;
    public static final int action_bar_subtitle = 0x7f09002f;
    public static final int action_bar_title = 0x7f090030;
    public static final int action_container = 0x7f090031;
    public static final int action_context_bar = 0x7f090032;
    public static final int action_divider = 0x7f090033;
    public static final int action_image = 0x7f090034;
    public static final int action_menu_divider = 0x7f090035;
    public static final int action_menu_presenter = 0x7f090036;
    public static final int action_mode_bar = 0x7f090037;
    public static final int action_mode_bar_stub = 0x7f090038;
    public static final int action_mode_close_button = 0x7f090039;
    public static final int action_text = 0x7f09003a;
    public static final int actions = 0x7f09003b;
    public static final int activity_chooser_view_content = 0x7f09003c;
    public static final int add = 0x7f09003d;
    /**
     * Values are not contiguous. add is 0x7f09003d and alertTitle is 0x7f090042, leaving 0x3e to
     * 0x41 unused in this class. Code must never derive one ID by offsetting from a neighbour's
     * value.
     */
    public static final int alertTitle = 0x7f090042;
    public static final int androidx_window_activity_scope = 0x7f090045;
    public static final int async = 0x7f09004c;
    public static final int auto = 0x7f09004d;
    public static final int automatic = 0x7f09004e;
    public static final int back = 0x7f09004f;
    public static final int back_btn = 0x7f090050;
    public static final int background = 0x7f090051;
    public static final int blocking = 0x7f090054;
    public static final int bottom = 0x7f090055;
    public static final int btn = 0x7f090056;
    public static final int btn_close_window = 0x7f090057;
    public static final int buttonPanel = 0x7f090059;
    public static final int button_bg = 0x7f09005a;
    public static final int button_text = 0x7f09005b;
    public static final int cancel = 0x7f09005c;
    public static final int capture_page_layout = 0x7f09005e;
    public static final int center = 0x7f09005f;
    public static final int change_set_btn = 0x7f090063;
    public static final int change_set_line = 0x7f090064;
    public static final int checkbox = 0x7f090065;
    public static final int chronometer = 0x7f090067;
    public static final int common_fragment_activity = 0x7f09006b;
    public static final int container = 0x7f09006d;
    public static final int content = 0x7f09006e;
    public static final int contentPanel = 0x7f09006f;
    public static final int coordinator = 0x7f090071;
    public static final int custom = 0x7f090072;
    public static final int customPanel = 0x7f090073;
    public static final int dataBinding = 0x7f090074;
    public static final int decor_content_parent = 0x7f090075;
    public static final int default_activity_button = 0x7f090076;
    public static final int design_bottom_sheet = 0x7f090077;
    public static final int design_menu_item_action_area = 0x7f090078;
    public static final int design_menu_item_action_area_stub = 0x7f090079;
    public static final int design_menu_item_text = 0x7f09007a;
    public static final int design_navigation_view = 0x7f09007b;
    /**
     * Another gap: design_navigation_view is 0x7f09007b and this is 0x7f090086, so 0x7c through
     * 0x85 are not assigned to any field here.
     */
    public static final int diagnosis_btn = 0x7f090086;
    public static final int dialog_btn_layout = 0x7f090088;
    public static final int dialog_btn_left = 0x7f090089;
    public static final int dialog_btn_right = 0x7f09008a;
    public static final int dialog_button = 0x7f09008b;
    public static final int dialog_content = 0x7f09008c;
    public static final int dialog_loading_view = 0x7f09008d;
    public static final int dialog_title = 0x7f09008e;
    public static final int edit_query = 0x7f090098;
    public static final int end = 0x7f090099;
    public static final int enter_activity = 0x7f09009c;
    public static final int err_msg = 0x7f09009d;
    public static final int error_limit_btn = 0x7f09009e;
    public static final int expand_activities_button = 0x7f0900a1;
    public static final int expanded_menu = 0x7f0900a2;
    public static final int faq_btn = 0x7f0900a3;
    public static final int fill = 0x7f0900a4;
    public static final int filled = 0x7f0900a7;
    public static final int fixed = 0x7f0900a8;
    public static final int forever = 0x7f0900ac;
    public static final int gallery = 0x7f0900ad;
    public static final int ghost_view = 0x7f0900ae;
    public static final int gone = 0x7f0900b3;
    public static final int graphic_wrapper = 0x7f0900b4;
    public static final int group_divider = 0x7f0900b5;
    public static final int hardware = 0x7f0900b9;
    public static final int header_back = 0x7f0900ba;
    public static final int header_right = 0x7f0900bb;
    public static final int header_title = 0x7f0900bc;
    public static final int hint_tips = 0x7f0900be;
    public static final int home = 0x7f0900bf;
    public static final int icon = 0x7f0900c1;
    public static final int icon_group = 0x7f0900c2;
    public static final int image = 0x7f0900c4;
    public static final int img = 0x7f0900c5;
    public static final int indicator = 0x7f0900c6;
    public static final int info = 0x7f0900c7;
    public static final int invisible = 0x7f0900c8;
    public static final int italic = 0x7f0900c9;
    public static final int item = 0x7f0900ca;
    public static final int item_touch_helper_previous_elevation = 0x7f0900cb;
    public static final int labeled = 0x7f0900cc;
    public static final int largeLabel = 0x7f0900cd;
    public static final int left = 0x7f0900ce;
    public static final int left_return = 0x7f0900d0;
    public static final int light = 0x7f0900d2;
    public static final int line1 = 0x7f0900d3;
    public static final int line3 = 0x7f0900d4;
    public static final int list = 0x7f0900d5;
    public static final int listMode = 0x7f0900d6;
    public static final int list_item = 0x7f0900d7;
    public static final int login_dialog_cancel = 0x7f0900da;
    public static final int login_dialog_center_confirm = 0x7f0900db;
    public static final int login_dialog_confirm = 0x7f0900dc;
    public static final int login_dialog_title = 0x7f0900dd;
    public static final int login_protocols_tips = 0x7f0900de;
    public static final int lottie_layer_name = 0x7f0900df;
    /**
     * Names are kept exactly as the matching IDs are spelled, including the lowercase m prefix,
     * because a field name that differs from its ID gives no compile error and simply points at a
     * different value.
     */
    public static final int mCancelButton = 0x7f0900e0;
    public static final int mConfirmButton = 0x7f0900e1;
    public static final int mCurrentStepIndicatorImageView = 0x7f0900e2;
    public static final int mIndictLayout = 0x7f0900e4;
    public static final int mLeftLineView = 0x7f0900e5;
    public static final int mNameTextView = 0x7f0900e7;
    public static final int mRightLineView = 0x7f0900e9;
    public static final int mRootView = 0x7f0900ea;
    public static final int mStatusIconCoverImageView = 0x7f0900ed;
    public static final int mStatusIconImageView = 0x7f0900ee;
    public static final int mTipTextView = 0x7f0900ef;
    public static final int mTitleTextView = 0x7f0900f0;
    public static final int main_dialog_cancel = 0x7f0900f3;
    public static final int main_dialog_confirm = 0x7f0900f4;
    public static final int main_dialog_text = 0x7f0900f5;
    public static final int main_dialog_title = 0x7f0900f6;
    /**
     * Gap from main_dialog_title (0x7f0900f6) to this value (0x7f09010a), so the entry index jumps
     * from 0xf6 to 0x10a. Because the index occupies the low 16 bits, values above 0xff still keep
     * the 0x7f09 prefix intact.
     */
    public static final int mask_above = 0x7f09010a;
    public static final int mask_below = 0x7f09010b;
    public static final int mask_left = 0x7f09010c;
    public static final int mask_right = 0x7f09010d;
    public static final int masked = 0x7f09010e;
    public static final int message = 0x7f09010f;
    public static final int mini = 0x7f090111;
    public static final int more_menu_btn = 0x7f090112;
    /**
     * Largest gap in the file: more_menu_btn is 0x7f090112 and this is 0x7f090140, so 0x113
     * through 0x13f are unused here.
     */
    public static final int mtrl_child_content_container = 0x7f090140;
    public static final int mtrl_internal_children_alpha_tag = 0x7f090141;
    public static final int multiply = 0x7f090142;
    public static final int mum_about = 0x7f090143;
    public static final int navigation_header_container = 0x7f090145;
    public static final int next_bt = 0x7f090147;
    public static final int none = 0x7f090149;
    public static final int normal = 0x7f09014a;
    public static final int notification_background = 0x7f09014b;
    public static final int notification_main_column = 0x7f09014e;
    public static final int notification_main_column_container = 0x7f09014f;
    /**
     * These names read like listener or callback types, but they are plain int constants like
     * every other field. Nothing in this class ties them to any behaviour.
     */
    public static final int onAttachStateChangeListener = 0x7f090153;
    public static final int onDateChanged = 0x7f090154;
    public static final int outline = 0x7f090155;
    public static final int packed = 0x7f090156;
    public static final int parallax = 0x7f090157;
    public static final int parent = 0x7f090158;
    public static final int parentPanel = 0x7f090159;
    public static final int parent_matrix = 0x7f09015a;
    public static final int password_one_box = 0x7f09015b;
    public static final int password_one_view = 0x7f09015c;
    public static final int password_two_box = 0x7f09015d;
    public static final int password_view = 0x7f09015e;
    public static final int percent = 0x7f09015f;
    public static final int phone = 0x7f090160;
    public static final int pin = 0x7f090161;
    public static final int preview_show = 0x7f090162;
    public static final int progressBar1 = 0x7f090163;
    public static final int progress_bar = 0x7f090164;
    public static final int progress_circular = 0x7f090165;
    public static final int progress_horizontal = 0x7f090166;
    public static final int psw_check_list = 0x7f090167;
    public static final int pure_request_tips_content = 0x7f090168;
    public static final int pure_request_tips_layout = 0x7f090169;
    public static final int pure_request_tips_title = 0x7f09016a;
    public static final int radio = 0x7f09016b;
    public static final int repeat_password_view = 0x7f09016f;
    public static final int require_text = 0x7f090170;
    public static final int restart = 0x7f090171;
    public static final int reverse = 0x7f090172;
    public static final int right = 0x7f090173;
    public static final int right_icon = 0x7f090174;
    public static final int right_img = 0x7f090175;
    public static final int right_side = 0x7f090176;
    public static final int save_image_matrix = 0x7f090179;
    public static final int save_non_transition_alpha = 0x7f09017a;
    public static final int save_scale_type = 0x7f09017b;
    public static final int scan_view = 0x7f09017c;
    public static final int scan_view_container = 0x7f09017d;
    public static final int screen = 0x7f09017e;
    public static final int scrollIndicatorDown = 0x7f090180;
    public static final int scrollIndicatorUp = 0x7f090181;
    public static final int scrollView = 0x7f090182;
    public static final int scrollable = 0x7f090183;
    public static final int search_badge = 0x7f090184;
    public static final int search_bar = 0x7f090185;
    public static final int search_button = 0x7f090186;
    public static final int search_close_btn = 0x7f090187;
    public static final int search_edit_frame = 0x7f090188;
    public static final int search_go_btn = 0x7f090189;
    public static final int search_mag_icon = 0x7f09018a;
    public static final int search_plate = 0x7f09018b;
    public static final int search_src_text = 0x7f09018c;
    public static final int search_voice_btn = 0x7f09018d;
    public static final int select_dialog_listview = 0x7f09018e;
    public static final int selected = 0x7f09018f;
    public static final int send_feedback_log = 0x7f090190;
    public static final int setting_activity = 0x7f090192;
    public static final int setting_title = 0x7f090193;
    public static final int shortcut = 0x7f090195;
    /**
     * Gap from shortcut (0x7f090195) to smallLabel (0x7f0901a0), which skips 0x196 through 0x19f.
     */
    public static final int smallLabel = 0x7f0901a0;
    public static final int snackbar_action = 0x7f0901a1;
    public static final int snackbar_text = 0x7f0901a2;
    public static final int software = 0x7f0901a5;
    public static final int spacer = 0x7f0901a6;
    public static final int split_action_bar = 0x7f0901a7;
    public static final int spread = 0x7f0901a8;
    public static final int spread_inside = 0x7f0901a9;
    public static final int src_atop = 0x7f0901aa;
    public static final int src_in = 0x7f0901ab;
    public static final int src_over = 0x7f0901ac;
    public static final int sso_webView = 0x7f0901ad;
    public static final int start = 0x7f0901af;
    public static final int stretch = 0x7f0901b0;
    public static final int submenuarrow = 0x7f0901b2;
    public static final int submit_area = 0x7f0901b3;
    public static final int switch_graphic_btn = 0x7f0901b5;
    public static final int tabMode = 0x7f0901b6;
    /**
     * The tag_ entries have the same form and value range as the IDs around them. Any use as keys
     * for attaching data to views happens in callers, not in this class.
     */
    public static final int tag_accessibility_actions = 0x7f0901b7;
    public static final int tag_accessibility_clickable_spans = 0x7f0901b8;
    public static final int tag_accessibility_heading = 0x7f0901b9;
    public static final int tag_accessibility_pane_title = 0x7f0901ba;
    public static final int tag_on_apply_window_listener = 0x7f0901bb;
    public static final int tag_on_receive_content_listener = 0x7f0901bc;
    public static final int tag_on_receive_content_mime_types = 0x7f0901bd;
    public static final int tag_screen_reader_focusable = 0x7f0901be;
    public static final int tag_state_description = 0x7f0901bf;
    public static final int tag_transition_group = 0x7f0901c0;
    public static final int tag_unhandled_key_event_manager = 0x7f0901c1;
    public static final int tag_unhandled_key_listeners = 0x7f0901c2;
    public static final int tag_window_insets_animation_callback = 0x7f0901c3;
    public static final int text = 0x7f0901c4;
    public static final int text2 = 0x7f0901c5;
    public static final int textSpacerNoButtons = 0x7f0901c6;
    public static final int textSpacerNoTitle = 0x7f0901c7;
    public static final int textWatcher = 0x7f0901c9;
    public static final int text_input_password_toggle = 0x7f0901ca;
    public static final int textinput_counter = 0x7f0901cb;
    public static final int textinput_error = 0x7f0901cc;
    public static final int textinput_helper_text = 0x7f0901cd;
    public static final int third_login_btn = 0x7f0901ce;
    public static final int time = 0x7f0901cf;
    public static final int tipTextView = 0x7f0901d0;
    public static final int title = 0x7f0901d1;
    public static final int titleDividerNoCustom = 0x7f0901d2;
    public static final int title_template = 0x7f0901d5;
    public static final int title_view = 0x7f0901d7;
    public static final int top = 0x7f0901da;
    public static final int topPanel = 0x7f0901db;
    public static final int topbar = 0x7f0901dc;
    public static final int touch_outside = 0x7f0901dd;
    public static final int transition_current_scene = 0x7f0901de;
    public static final int transition_layout_save = 0x7f0901df;
    public static final int transition_position = 0x7f0901e0;
    public static final int transition_scene_layoutid_cache = 0x7f0901e1;
    public static final int transition_transform = 0x7f0901e2;
    public static final int translucent_activity = 0x7f0901e3;
    public static final int uniform = 0x7f0901e5;
    public static final int unlabeled = 0x7f0901e6;
    public static final int up = 0x7f0901e7;
    public static final int user_agree = 0x7f0901e9;
    public static final int view_offset_helper = 0x7f0901ea;
    public static final int visible = 0x7f0901eb;
    public static final int web_container_layout = 0x7f0901ec;
    public static final int web_progressbar_id = 0x7f0901ed;
    public static final int web_view = 0x7f0901ee;
    public static final int wrap = 0x7f0901f0;
    /**
     * Highest value in the class, 0x7f0901f1, entry index 0x1f1 (497). Since the top byte 0x7f
     * leaves the sign bit clear, every constant here is a positive int. Changing any value means
     * recompiling every class that reads it, because each compiled reference holds its own inlined
     * copy of the old number.
     */
    public static final int wrap_content = 0x7f0901f1;
}

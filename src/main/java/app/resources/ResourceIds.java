/*
 * Holds named int id constants, one per field, with no methods. Values rise strictly in
 * declaration order, so no two names share a value. Most fields get their value inline. The fields
 * back, title and web_view are blank finals set in the static initializer, which changes how other
 * classes see them.
 */
package app.resources;

/**
 * The class is final, so it can't be subclassed, and every field is static, so callers read the
 * ids by class name.
 */
public final class ResourceIds {

    /**
     * Initialized inline with int literals, these are constant variables. The compiler copies each
     * value into every class that reads it, so changing a value here needs those classes
     * recompiled as well.
     */
    public static final int action_bar = 2131296298;
    public static final int action_bar_activity_content = 2131296299;
    public static final int action_bar_container = 2131296300;
    public static final int action_bar_root = 2131296301;
    public static final int action_bar_spinner = 2131296302;
    public static final int action_bar_subtitle = 2131296303;
    public static final int action_bar_title = 2131296304;
    public static final int action_container = 2131296305;
    public static final int action_context_bar = 2131296306;
    public static final int action_divider = 2131296307;
    public static final int action_image = 2131296308;
    public static final int action_menu_divider = 2131296309;
    public static final int action_menu_presenter = 2131296310;
    public static final int action_mode_bar = 2131296311;
    public static final int action_mode_bar_stub = 2131296312;
    public static final int action_mode_close_button = 2131296313;
    public static final int action_text = 2131296314;
    public static final int actions = 2131296315;
    public static final int activity_chooser_view_content = 2131296316;
    public static final int add = 2131296317;
    public static final int alertTitle = 2131296322;
    public static final int async = 2131296332;
    /**
     * Declared without an initializer, this blank final must be assigned exactly once in the
     * static block. It is not a constant variable, so it can't be a switch case label, and readers
     * load it from this class at run time.
     */
    public static final int back;
    public static final int blocking = 2131296340;
    public static final int bottom = 2131296341;
    public static final int buttonPanel = 2131296345;
    public static final int checkbox = 2131296357;
    public static final int chronometer = 2131296359;
    public static final int content = 2131296366;
    public static final int contentPanel = 2131296367;
    public static final int custom = 2131296370;
    public static final int customPanel = 2131296371;
    public static final int decor_content_parent = 2131296373;
    public static final int default_activity_button = 2131296374;
    public static final int edit_query = 2131296408;
    public static final int end = 2131296409;
    public static final int expand_activities_button = 2131296417;
    public static final int expanded_menu = 2131296418;
    public static final int forever = 2131296428;
    public static final int group_divider = 2131296437;
    public static final int home = 2131296447;
    public static final int icon = 2131296449;
    public static final int icon_group = 2131296450;
    public static final int image = 2131296452;
    public static final int info = 2131296455;
    public static final int italic = 2131296457;
    public static final int left = 2131296462;
    public static final int line1 = 2131296467;
    public static final int line3 = 2131296468;
    public static final int listMode = 2131296470;
    public static final int list_item = 2131296471;
    public static final int message = 2131296527;
    public static final int multiply = 2131296578;
    public static final int none = 2131296585;
    public static final int normal = 2131296586;
    public static final int notification_background = 2131296587;
    public static final int notification_main_column = 2131296590;
    public static final int notification_main_column_container = 2131296591;
    public static final int parentPanel = 2131296601;
    public static final int progress_circular = 2131296613;
    public static final int progress_horizontal = 2131296614;
    public static final int radio = 2131296619;
    public static final int right = 2131296627;
    public static final int right_icon = 2131296628;
    public static final int right_side = 2131296630;
    public static final int screen = 2131296638;
    public static final int scrollIndicatorDown = 2131296640;
    public static final int scrollIndicatorUp = 2131296641;
    public static final int scrollView = 2131296642;
    public static final int search_badge = 2131296644;
    public static final int search_bar = 2131296645;
    public static final int search_button = 2131296646;
    public static final int search_close_btn = 2131296647;
    public static final int search_edit_frame = 2131296648;
    public static final int search_go_btn = 2131296649;
    public static final int search_mag_icon = 2131296650;
    public static final int search_plate = 2131296651;
    public static final int search_src_text = 2131296652;
    public static final int search_voice_btn = 2131296653;
    public static final int select_dialog_listview = 2131296654;
    public static final int shortcut = 2131296661;
    public static final int spacer = 2131296678;
    public static final int split_action_bar = 2131296679;
    public static final int src_atop = 2131296682;
    public static final int src_in = 2131296683;
    public static final int src_over = 2131296684;
    public static final int start = 2131296687;
    public static final int submenuarrow = 2131296690;
    public static final int submit_area = 2131296691;
    public static final int tabMode = 2131296694;
    public static final int tag_transition_group = 2131296704;
    public static final int tag_unhandled_key_event_manager = 2131296705;
    public static final int tag_unhandled_key_listeners = 2131296706;
    public static final int text = 2131296708;
    public static final int text2 = 2131296709;
    public static final int textSpacerNoButtons = 2131296710;
    public static final int textSpacerNoTitle = 2131296711;
    public static final int time = 2131296719;
    /**
     * This is a blank final like back, so the same rules hold: it is assigned once in the static
     * block and read at run time.
     */
    public static final int title;
    public static final int titleDividerNoCustom = 2131296722;
    public static final int title_template = 2131296725;
    public static final int top = 2131296730;
    public static final int topPanel = 2131296731;
    public static final int topbar = 2131296732;
    public static final int uniform = 2131296741;
    public static final int up = 2131296743;
    /**
     * This is a blank final like back and title, so it is assigned in the static block rather than
     * inline.
     */
    public static final int web_view;
    public static final int wrap_content = 2131296753;

    static {
        // Runs once when the class initializes and assigns the three blank finals. Dropping any of
        // these assignments is a compile error, since a static final must be definitely assigned.
        back = 2131296335;
        title = 2131296721;
        web_view = 2131296750;
    }

}

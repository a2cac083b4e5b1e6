/*
 * Holds a flat table of 921 named int constants and nothing else: no method runs, no state changes
 * and no call order matters, since every member is a static final compile-time constant. Values
 * start at 0x7f090000 and rise by exactly one per constant down to 0x7f090398. Names are laid out
 * in Java string order, comparing character codes, so a constant's position in the list and its
 * value can each be worked out from the other. Other code reads the constants by name, and because
 * they are constant expressions, javac copies their literal values into each class that uses them.
 */
package com.fenverix.liblaunch;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated and serves only as a namespace. The $ in the simple name is a legal identifier
 * character. It is also the binary name the JVM gives a nested class id inside a class named R, so
 * a class R with such a nested class and this top-level class could not both be compiled into this
 * package: both would be written to R$id.class.
 */
public final class R$id {
  /**
   * Base of the sequence: index 0, value 0x7f090000, which is 2131296256 in decimal. A constant's
   * index is its value minus this base, and its decimal value is 2131296256 plus that index. Every
   * value here stays a positive int, because a top byte of 0x7f leaves the sign bit clear.
   */
  public static final int ALT = 0x7f090000;

  /**
   * Uppercase names come first because the ordering compares character codes, and 'A' to 'Z' (0x41
   * to 0x5A) sit below every lowercase letter. Within the uppercase run, BOTTOM_END precedes
   * BOTTOM_START because 'E' is below 'S' at the first differing character. That puts them at
   * indexes 1 and 2, ahead of CTRL at index 3.
   */
  public static final int BOTTOM_END = 0x7f090001;

  public static final int BOTTOM_START = 0x7f090002;

  public static final int CTRL = 0x7f090003;

  public static final int FUNCTION = 0x7f090004;

  public static final int META = 0x7f090005;

  public static final int NO_DEBUG = 0x7f090006;

  public static final int SHIFT = 0x7f090007;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take indexes 8, 9 and 10, written 0x8, 0x9 and 0xa in
   * the low digits. Values must be read in hexadecimal: 0x7f09000a is the eleventh constant,
   * counting ALT as the first.
   */
  public static final int SHOW_ALL = 0x7f090008;

  public static final int SHOW_PATH = 0x7f090009;

  public static final int SHOW_PROGRESS = 0x7f09000a;

  /**
   * SYM follows the three SHOW_ names, not precedes them, because the comparison is decided at the
   * second character, where 'Y' (0x59) is above 'H' (0x48). The rest of the name plays no part.
   */
  public static final int SYM = 0x7f09000b;

  public static final int TOP_END = 0x7f09000c;

  public static final int TOP_START = 0x7f09000d;

  /**
   * First lowercase name, at index 14 (0xe): the fourteen uppercase constants ALT through
   * TOP_START fill indexes 0 to 13. The underscore (0x5F) sorts above every uppercase letter and
   * below every lowercase letter, and that single fact decides many later positions.
   */
  public static final int about_agreement = 0x7f09000e;

  public static final int about_app_about_text = 0x7f09000f;

  public static final int about_app_name = 0x7f090010;

  public static final int about_donate = 0x7f090011;

  public static final int about_icon = 0x7f090012;

  public static final int about_open_source_address = 0x7f090013;

  public static final int about_toolbar = 0x7f090014;

  public static final int about_toolbar_left = 0x7f090015;

  public static final int about_toolbar_title = 0x7f090016;

  public static final int about_update_log = 0x7f090017;

  public static final int about_version = 0x7f090018;

  public static final int accelerate = 0x7f090019;

  public static final int accessibility_action_clickable_span = 0x7f09001a;

  public static final int accessibility_custom_action_0 = 0x7f09001b;

  public static final int accessibility_custom_action_1 = 0x7f09001c;

  /**
   * accessibility_custom_action_10 follows _1 directly (0x1c, then 0x1d) because digits compare as
   * characters, not as numbers. After the shared prefix ending in '1', the shorter name _1 comes
   * first, then _10 through _19 at 0x1d to 0x26, and only then _2.
   */
  public static final int accessibility_custom_action_10 = 0x7f09001d;

  public static final int accessibility_custom_action_11 = 0x7f09001e;

  public static final int accessibility_custom_action_12 = 0x7f09001f;

  public static final int accessibility_custom_action_13 = 0x7f090020;

  public static final int accessibility_custom_action_14 = 0x7f090021;

  public static final int accessibility_custom_action_15 = 0x7f090022;

  public static final int accessibility_custom_action_16 = 0x7f090023;

  public static final int accessibility_custom_action_17 = 0x7f090024;

  public static final int accessibility_custom_action_18 = 0x7f090025;

  public static final int accessibility_custom_action_19 = 0x7f090026;

  /**
   * _2 sits at 0x27 (index 39), twelve places after _0 at 0x1b, because the ten names _10 to _19
   * fall between _1 and _2. The same rule puts _3 at 0x32, right after _29 at 0x31 and before _30
   * and _31. _4 through _9 then close the group at 0x35 to 0x3a.
   */
  public static final int accessibility_custom_action_2 = 0x7f090027;

  public static final int accessibility_custom_action_20 = 0x7f090028;

  public static final int accessibility_custom_action_21 = 0x7f090029;

  public static final int accessibility_custom_action_22 = 0x7f09002a;

  public static final int accessibility_custom_action_23 = 0x7f09002b;

  public static final int accessibility_custom_action_24 = 0x7f09002c;

  public static final int accessibility_custom_action_25 = 0x7f09002d;

  public static final int accessibility_custom_action_26 = 0x7f09002e;

  public static final int accessibility_custom_action_27 = 0x7f09002f;

  public static final int accessibility_custom_action_28 = 0x7f090030;

  public static final int accessibility_custom_action_29 = 0x7f090031;

  public static final int accessibility_custom_action_3 = 0x7f090032;

  public static final int accessibility_custom_action_30 = 0x7f090033;

  public static final int accessibility_custom_action_31 = 0x7f090034;

  public static final int accessibility_custom_action_4 = 0x7f090035;

  public static final int accessibility_custom_action_5 = 0x7f090036;

  public static final int accessibility_custom_action_6 = 0x7f090037;

  public static final int accessibility_custom_action_7 = 0x7f090038;

  public static final int accessibility_custom_action_8 = 0x7f090039;

  public static final int accessibility_custom_action_9 = 0x7f09003a;

  /**
   * action0 (0x3b) precedes action_bar (0x3c) because '0' is 0x30 and '_' is 0x5F. The 32
   * accessibility_custom_action_ constants, _0 to _31, fill indexes 27 to 58 (0x1b to 0x3a) and
   * end just before this one.
   */
  public static final int action0 = 0x7f09003b;

  public static final int action_bar = 0x7f09003c;

  public static final int action_bar_activity_content = 0x7f09003d;

  public static final int action_bar_container = 0x7f09003e;

  public static final int action_bar_root = 0x7f09003f;

  public static final int action_bar_spinner = 0x7f090040;

  public static final int action_bar_subtitle = 0x7f090041;

  public static final int action_bar_title = 0x7f090042;

  public static final int action_container = 0x7f090043;

  public static final int action_context_bar = 0x7f090044;

  public static final int action_divider = 0x7f090045;

  public static final int action_image = 0x7f090046;

  public static final int action_menu_divider = 0x7f090047;

  public static final int action_menu_presenter = 0x7f090048;

  public static final int action_mode_bar = 0x7f090049;

  public static final int action_mode_bar_stub = 0x7f09004a;

  public static final int action_mode_close_button = 0x7f09004b;

  public static final int action_text = 0x7f09004c;

  /**
   * actions (0x4d) comes after every action_ name, such as action_text at 0x4c, because at the
   * seventh character 's' (0x73) is above '_' (0x5F). A prefix followed by an underscore always
   * groups ahead of the same prefix followed by a lowercase letter.
   */
  public static final int actions = 0x7f09004d;

  public static final int activity_chooser_view_content = 0x7f09004e;

  public static final int add = 0x7f09004f;

  public static final int alertTitle = 0x7f090050;

  public static final int aligned = 0x7f090051;

  public static final int all = 0x7f090052;

  public static final int always = 0x7f090053;

  public static final int animateToEnd = 0x7f090054;

  public static final int animateToStart = 0x7f090055;

  /**
   * Each field is static final and initialized with a constant, so code that references it gets
   * the literal number at compile time instead of reading the field at run time. A class compiled
   * against an older copy of this table keeps the old numbers until it is recompiled. Any
   * renumbering here has to ship together with recompiled callers, or the two sides will disagree.
   */
  public static final int appIcon = 0x7f090056;

  public static final int appName = 0x7f090057;

  public static final int asConfigured = 0x7f090058;

  public static final int async = 0x7f090059;

  public static final int auto = 0x7f09005a;

  public static final int autoComplete = 0x7f09005b;

  public static final int autoCompleteToEnd = 0x7f09005c;

  public static final int autoCompleteToStart = 0x7f09005d;

  public static final int backup_cloud_bg = 0x7f09005e;

  public static final int backup_get = 0x7f09005f;

  public static final int backup_how_user = 0x7f090060;

  public static final int backup_local_bg = 0x7f090061;

  public static final int backup_local_get = 0x7f090062;

  public static final int backup_local_put = 0x7f090063;

  public static final int backup_name = 0x7f090064;

  public static final int backup_name_text = 0x7f090065;

  public static final int backup_pas = 0x7f090066;

  public static final int backup_pas_text = 0x7f090067;

  public static final int backup_put = 0x7f090068;

  public static final int backup_toolbar = 0x7f090069;

  public static final int backup_toolbar_left = 0x7f09006a;

  public static final int backup_toolbar_title = 0x7f09006b;

  public static final int backup_url = 0x7f09006c;

  public static final int backup_url_text = 0x7f09006d;

  /**
   * 0x6e is index 110, so barrier is the 111th constant. The backup_ names just before it run from
   * backup_cloud_bg at 0x5e to backup_url_text at 0x6d, sixteen constants in a row.
   */
  public static final int barrier = 0x7f09006e;

  public static final int baseline = 0x7f09006f;

  public static final int beginOnFirstDraw = 0x7f090070;

  public static final int beginning = 0x7f090071;

  public static final int bg_et_author = 0x7f090072;

  public static final int bg_et_content = 0x7f090073;

  public static final int bg_et_text = 0x7f090074;

  public static final int blocking = 0x7f090075;

  public static final int bottom = 0x7f090076;

  public static final int bottom_panel_container = 0x7f090077;

  public static final int bounce = 0x7f090078;

  /**
   * btn_add at 0x79 opens the btn_ group, which runs to btn_wrap_size at 0xb9. That is 65
   * consecutive values: 0xb9 minus 0x79 is 0x40, or 64, plus one for the first entry.
   */
  public static final int btn_add = 0x7f090079;

  public static final int btn_add_param = 0x7f09007a;

  public static final int btn_add_widget = 0x7f09007b;

  public static final int btn_apply = 0x7f09007c;

  public static final int btn_back = 0x7f09007d;

  public static final int btn_bold = 0x7f09007e;

  public static final int btn_cancel = 0x7f09007f;

  public static final int btn_cancel_click = 0x7f090080;

  public static final int btn_choose_end_num = 0x7f090081;

  public static final int btn_choose_layout_type = 0x7f090082;

  public static final int btn_choose_type = 0x7f090083;

  public static final int btn_color = 0x7f090084;

  public static final int btn_colors_direction = 0x7f090085;

  public static final int btn_column = 0x7f090086;

  public static final int btn_column_orientation = 0x7f090087;

  public static final int btn_confirm = 0x7f090088;

  public static final int btn_content_h = 0x7f090089;

  public static final int btn_content_w = 0x7f09008a;

  public static final int btn_count = 0x7f09008b;

  public static final int btn_debug = 0x7f09008c;

  /**
   * These constant expressions may serve as case labels in a switch over an int. javac rejects a
   * switch with two equal labels, and that cannot happen with these fields, since each value is
   * one above the one before and so no two are equal.
   */
  public static final int btn_delete = 0x7f09008d;

  public static final int btn_detail = 0x7f09008e;

  public static final int btn_done = 0x7f09008f;

  public static final int btn_download = 0x7f090090;

  public static final int btn_edit = 0x7f090091;

  public static final int btn_edit_state = 0x7f090092;

  public static final int btn_exit = 0x7f090093;

  public static final int btn_format = 0x7f090094;

  public static final int btn_free_test = 0x7f090095;

  public static final int btn_get_check_info = 0x7f090096;

  public static final int btn_go_permission_setting = 0x7f090097;

  public static final int btn_help = 0x7f090098;

  public static final int btn_import = 0x7f090099;

  public static final int btn_indent = 0x7f09009a;

  public static final int btn_layout_gravity = 0x7f09009b;

  public static final int btn_loadImage = 0x7f09009c;

  public static final int btn_login = 0x7f09009d;

  public static final int btn_login_sms = 0x7f09009e;

  /**
   * 0x9f is index 159, so a logged decimal value of 2131296415 (2131296256 + 159) refers to
   * btn_ok. It follows btn_loadImage, btn_login and btn_login_sms because 'o' is above 'l' at the
   * fifth character.
   */
  public static final int btn_ok = 0x7f09009f;

  public static final int btn_open_param = 0x7f0900a0;

  public static final int btn_padding_h = 0x7f0900a1;

  public static final int btn_padding_v = 0x7f0900a2;

  public static final int btn_param = 0x7f0900a3;

  public static final int btn_regex_dd = 0x7f0900a4;

  public static final int btn_regex_ymd = 0x7f0900a5;

  public static final int btn_scale_xy = 0x7f0900a6;

  public static final int btn_select = 0x7f0900a7;

  public static final int btn_select_day = 0x7f0900a8;

  public static final int btn_select_image = 0x7f0900a9;

  public static final int btn_select_item = 0x7f0900aa;

  public static final int btn_select_music = 0x7f0900ab;

  public static final int btn_select_param = 0x7f0900ac;

  public static final int btn_select_pause = 0x7f0900ad;

  public static final int btn_select_play = 0x7f0900ae;

  public static final int btn_sent_sms = 0x7f0900af;

  public static final int btn_setting = 0x7f0900b0;

  public static final int btn_switch_mode = 0x7f0900b1;

  public static final int btn_system_refresh = 0x7f0900b2;

  /**
   * btn_test3 and btn_test4 hold 0xb3 and 0xb4. Single-digit suffixes of equal width happen to
   * sort in numeric order, unlike the mixed-width digit suffixes elsewhere in this table.
   */
  public static final int btn_test3 = 0x7f0900b3;

  public static final int btn_test4 = 0x7f0900b4;

  public static final int btn_type_add = 0x7f0900b5;

  public static final int btn_type_cut = 0x7f0900b6;

  public static final int btn_type_face = 0x7f0900b7;

  public static final int btn_use_wp = 0x7f0900b8;

  public static final int btn_wrap_size = 0x7f0900b9;

  public static final int buttonPanel = 0x7f0900ba;

  public static final int cache_measures = 0x7f0900bb;

  public static final int calendar_root = 0x7f0900bc;

  public static final int cancel_action = 0x7f0900bd;

  public static final int cancel_button = 0x7f0900be;

  public static final int cb_param = 0x7f0900bf;

  public static final int center = 0x7f0900c0;

  public static final int center_horizontal = 0x7f0900c1;

  public static final int center_vertical = 0x7f0900c2;

  public static final int chain = 0x7f0900c3;

  public static final int chains = 0x7f0900c4;

  public static final int checkBox_image = 0x7f0900c5;

  public static final int checkBox_layout = 0x7f0900c6;

  /**
   * checkbox (0xc7) comes after checkBox_image (0xc5) and checkBox_layout (0xc6) because 'B'
   * (0x42) is below 'b' (0x62). Names are compared case-sensitively, so these are three separate
   * fields with three separate values.
   */
  public static final int checkbox = 0x7f0900c7;

  public static final int checked = 0x7f0900c8;

  public static final int chip = 0x7f0900c9;

  /**
   * chip (0xc9), then chip1 to chip3 (0xca to 0xcc), then chip_group (0xcd). A name that is a
   * prefix of another sorts first, and the digits 0x30 to 0x39 sort below the underscore.
   */
  public static final int chip1 = 0x7f0900ca;

  public static final int chip2 = 0x7f0900cb;

  public static final int chip3 = 0x7f0900cc;

  public static final int chip_group = 0x7f0900cd;

  public static final int chronometer = 0x7f0900ce;

  public static final int circle_center = 0x7f0900cf;

  public static final int cl_item_root = 0x7f0900d0;

  public static final int class_body = 0x7f0900d1;

  public static final int class_text = 0x7f0900d2;

  public static final int clazz_background = 0x7f0900d3;

  public static final int clear_text = 0x7f0900d4;

  /**
   * clipImageView (0xd5) precedes clip_horizontal (0xd6) because 'I' (0x49) is below '_' at the
   * fifth character. clear_text at 0xd4 sits before both because 'e' is below 'i' at the third.
   */
  public static final int clipImageView = 0x7f0900d5;

  public static final int clip_horizontal = 0x7f0900d6;

  public static final int clip_image_toolbar_left = 0x7f0900d7;

  public static final int clip_progress = 0x7f0900d8;

  public static final int clip_vertical = 0x7f0900d9;

  public static final int clockwise = 0x7f0900da;

  public static final int col_desktop_widget_guide = 0x7f0900db;

  public static final int col_shelf_fragment = 0x7f0900dc;

  /**
   * collapseActionView (0xdd) comes after col_desktop_widget_guide and col_shelf_fragment (0xdb,
   * 0xdc), because after the shared 'col' the underscore is below 'l'.
   */
  public static final int collapseActionView = 0x7f0900dd;

  public static final int color_item = 0x7f0900de;

  public static final int color_logo = 0x7f0900df;

  public static final int color_selector_recyclerview = 0x7f0900e0;

  public static final int color_view = 0x7f0900e1;

  public static final int con_config_root = 0x7f0900e2;

  public static final int con_export_bg = 0x7f0900e3;

  public static final int con_guide_root = 0x7f0900e4;

  /**
   * confirm_button at 0xe5 follows the three con_ names (0xe2 to 0xe4) because '_' (0x5F) is below
   * 'f' (0x66) at the fourth character.
   */
  public static final int confirm_button = 0x7f0900e5;

  public static final int constraintLayout2 = 0x7f0900e6;

  public static final int container = 0x7f0900e7;

  public static final int content = 0x7f0900e8;

  public static final int contentPanel = 0x7f0900e9;

  public static final int contiguous = 0x7f0900ea;

  public static final int coordinator = 0x7f0900eb;

  public static final int corner_selector = 0x7f0900ec;

  public static final int cos = 0x7f0900ed;

  public static final int counterclockwise = 0x7f0900ee;

  public static final int custom = 0x7f0900ef;

  public static final int customPanel = 0x7f0900f0;

  public static final int cut = 0x7f0900f1;

  public static final int cv_add = 0x7f0900f2;

  public static final int dataBinding = 0x7f0900f3;

  public static final int date_picker_actions = 0x7f0900f4;

  public static final int decelerate = 0x7f0900f5;

  public static final int decelerateAndComplete = 0x7f0900f6;

  public static final int decor_content_parent = 0x7f0900f7;

  public static final int default_activity_button = 0x7f0900f8;

  public static final int deltaRelative = 0x7f0900f9;

  public static final int dependency_ordering = 0x7f0900fa;

  public static final int design_bottom_sheet = 0x7f0900fb;

  public static final int design_menu_item_action_area = 0x7f0900fc;

  public static final int design_menu_item_action_area_stub = 0x7f0900fd;

  public static final int design_menu_item_text = 0x7f0900fe;

  public static final int design_navigation_view = 0x7f0900ff;

  public static final int dialog_button = 0x7f090100;

  public static final int dialog_confirm_cancel = 0x7f090101;

  public static final int dialog_confirm_confirm = 0x7f090102;

  public static final int dialog_confirm_content = 0x7f090103;

  public static final int dialog_confirm_other = 0x7f090104;

  public static final int dialog_confirm_title = 0x7f090105;

  public static final int dialog_data_pick_cancel = 0x7f090106;

  public static final int dialog_data_pick_confirm = 0x7f090107;

  /**
   * dialog_datePicker (0x108) sits after dialog_data_pick_cancel and dialog_data_pick_confirm
   * (0x106, 0x107), because after 'dialog_dat' the letter 'a' is below 'e'. Its index is 264.
   */
  public static final int dialog_datePicker = 0x7f090108;

  public static final int dialog_text = 0x7f090109;

  public static final int dialog_text_title = 0x7f09010a;

  public static final int dialog_write_cancel = 0x7f09010b;

  public static final int dialog_write_confirm = 0x7f09010c;

  public static final int dialog_write_edit = 0x7f09010d;

  public static final int dialog_write_title = 0x7f09010e;

  public static final int dimensions = 0x7f09010f;

  public static final int direct = 0x7f090110;

  public static final int disableHome = 0x7f090111;

  public static final int disablePostScroll = 0x7f090112;

  public static final int disableScroll = 0x7f090113;

  public static final int disjoint = 0x7f090114;

  public static final int done_bt = 0x7f090115;

  public static final int done_logo = 0x7f090116;

  public static final int dragDown = 0x7f090117;

  public static final int dragEnd = 0x7f090118;

  public static final int dragLeft = 0x7f090119;

  public static final int dragRight = 0x7f09011a;

  public static final int dragStart = 0x7f09011b;

  public static final int dragUp = 0x7f09011c;

  public static final int dropdown_menu = 0x7f09011d;

  public static final int easeIn = 0x7f09011e;

  public static final int easeInOut = 0x7f09011f;

  public static final int easeOut = 0x7f090120;

  public static final int edit_panel_container = 0x7f090121;

  public static final int edit_query = 0x7f090122;

  public static final int edit_root_view = 0x7f090123;

  public static final int elastic = 0x7f090124;

  public static final int end = 0x7f090125;

  public static final int endToStart = 0x7f090126;

  /**
   * end (0x125), endToStart (0x126) and end_padder (0x127) show three ordering cases side by side:
   * the bare prefix first, then an uppercase continuation, then an underscore continuation.
   */
  public static final int end_padder = 0x7f090127;

  public static final int enterAlways = 0x7f090128;

  public static final int enterAlwaysCollapsed = 0x7f090129;

  public static final int error_log_text = 0x7f09012a;

  public static final int et_account = 0x7f09012b;

  public static final int et_author = 0x7f09012c;

  public static final int et_content = 0x7f09012d;

  public static final int et_ems = 0x7f09012e;

  public static final int et_end = 0x7f09012f;

  public static final int et_max_num = 0x7f090130;

  public static final int et_min_num = 0x7f090131;

  public static final int et_num = 0x7f090132;

  public static final int et_param_content = 0x7f090133;

  public static final int et_pas = 0x7f090134;

  public static final int et_search = 0x7f090135;

  public static final int et_text = 0x7f090136;

  public static final int et_unit = 0x7f090137;

  public static final int et_write = 0x7f090138;

  public static final int exitUntilCollapsed = 0x7f090139;

  public static final int expand_activities_button = 0x7f09013a;

  public static final int expanded_menu = 0x7f09013b;

  public static final int fade = 0x7f09013c;

  public static final int fill = 0x7f09013d;

  public static final int fill_horizontal = 0x7f09013e;

  public static final int fill_vertical = 0x7f09013f;

  /**
   * filled (0x140) lands after fill_horizontal and fill_vertical (0x13e, 0x13f), not right beside
   * fill at 0x13d, because '_' (0x5F) is below 'e' (0x65) at the fifth character.
   */
  public static final int filled = 0x7f090140;

  public static final int first_title = 0x7f090141;

  public static final int fitToContents = 0x7f090142;

  public static final int fixed = 0x7f090143;

  public static final int fl_apply = 0x7f090144;

  public static final int fl_btn_test3 = 0x7f090145;

  public static final int fl_container = 0x7f090146;

  public static final int fl_container_album_list = 0x7f090147;

  public static final int fl_container_data = 0x7f090148;

  public static final int fl_container_widget = 0x7f090149;

  public static final int fl_fragment_container = 0x7f09014a;

  public static final int fl_layout = 0x7f09014b;

  public static final int fl_mask = 0x7f09014c;

  public static final int fl_num_bg = 0x7f09014d;

  public static final int fl_pause = 0x7f09014e;

  public static final int fl_preview_container = 0x7f09014f;

  public static final int fl_text_date = 0x7f090150;

  public static final int fl_video_container = 0x7f090151;

  public static final int flip = 0x7f090152;

  public static final int floating = 0x7f090153;

  public static final int forever = 0x7f090154;

  public static final int fragment_container = 0x7f090155;

  public static final int fragment_container_view_tag = 0x7f090156;

  public static final int fragment_shelf_container = 0x7f090157;

  public static final int frameLayout = 0x7f090158;

  public static final int frameLayout3 = 0x7f090159;

  public static final int frame_example_color = 0x7f09015a;

  public static final int ghost_view = 0x7f09015b;

  public static final int ghost_view_holder = 0x7f09015c;

  public static final int glide_custom_view_target_tag = 0x7f09015d;

  public static final int gone = 0x7f09015e;

  public static final int graph = 0x7f09015f;

  public static final int graph_wrap = 0x7f090160;

  public static final int grid_view = 0x7f090161;

  public static final int group_divider = 0x7f090162;

  public static final int grouping = 0x7f090163;

  public static final int groups = 0x7f090164;

  public static final int guide_view = 0x7f090165;

  public static final int guideline = 0x7f090166;

  public static final int guideline3 = 0x7f090167;

  public static final int header_title = 0x7f090168;

  public static final int hideable = 0x7f090169;

  public static final int home = 0x7f09016a;

  public static final int homeAsUp = 0x7f09016b;

  public static final int honorRequest = 0x7f09016c;

  public static final int hsv_13 = 0x7f09016d;

  public static final int hsv_home = 0x7f09016e;

  public static final int icon = 0x7f09016f;

  public static final int icon_group = 0x7f090170;

  public static final int ifRoom = 0x7f090171;

  public static final int ignore = 0x7f090172;

  public static final int ignoreRequest = 0x7f090173;

  /**
   * javac rejects two fields with the same name in one class. So image (0x174) and imageView
   * (0x175) can only exist together because their names differ, and adding a field under a name
   * already used fails to compile instead of sharing a value.
   */
  public static final int image = 0x7f090174;

  public static final int imageView = 0x7f090175;

  /**
   * imageView00004 (0x176) precedes imageView0004 (0x177), which precedes imageView004 (0x178),
   * because at the first position where they differ a '0' is below a '4'. imageView10 (0x17d)
   * closes the digit names, since '1' is above '0'.
   */
  public static final int imageView00004 = 0x7f090176;

  public static final int imageView0004 = 0x7f090177;

  public static final int imageView004 = 0x7f090178;

  public static final int imageView01114 = 0x7f090179;

  public static final int imageView0114 = 0x7f09017a;

  public static final int imageView014 = 0x7f09017b;

  public static final int imageView04 = 0x7f09017c;

  public static final int imageView10 = 0x7f09017d;

  public static final int include = 0x7f09017e;

  public static final int indent_logo = 0x7f09017f;

  public static final int info = 0x7f090180;

  public static final int invisible = 0x7f090181;

  public static final int inward = 0x7f090182;

  public static final int isShowLayout = 0x7f090183;

  public static final int italic = 0x7f090184;

  public static final int item_touch_helper_previous_elevation = 0x7f090185;

  /**
   * The iv_ group runs from iv_about at 0x186 to iv_widget_icon at 0x1b8: 0x32, or 50, apart, so
   * 51 constants. It follows item_touch_helper_previous_elevation because 'v' is above 't' at the
   * second character.
   */
  public static final int iv_about = 0x7f090186;

  public static final int iv_alpha = 0x7f090187;

  public static final int iv_apk = 0x7f090188;

  public static final int iv_back_up = 0x7f090189;

  public static final int iv_background = 0x7f09018a;

  public static final int iv_bg = 0x7f09018b;

  public static final int iv_calendar = 0x7f09018c;

  public static final int iv_calendar_select = 0x7f09018d;

  public static final int iv_click_bg = 0x7f09018e;

  public static final int iv_close_guide = 0x7f09018f;

  public static final int iv_color = 0x7f090190;

  public static final int iv_column_add = 0x7f090191;

  public static final int iv_column_count = 0x7f090192;

  public static final int iv_count_day_progress = 0x7f090193;

  public static final int iv_cover = 0x7f090194;

  public static final int iv_create_template = 0x7f090195;

  public static final int iv_delete = 0x7f090196;

  public static final int iv_desktop_bg = 0x7f090197;

  public static final int iv_empty = 0x7f090198;

  public static final int iv_example = 0x7f090199;

  public static final int iv_feed_back = 0x7f09019a;

  public static final int iv_header = 0x7f09019b;

  public static final int iv_help = 0x7f09019c;

  public static final int iv_home = 0x7f09019d;

  public static final int iv_icon = 0x7f09019e;

  public static final int iv_image = 0x7f09019f;

  public static final int iv_item_color = 0x7f0901a0;

  public static final int iv_item_delete = 0x7f0901a1;

  public static final int iv_lab = 0x7f0901a2;

  public static final int iv_lab_cover = 0x7f0901a3;

  public static final int iv_me = 0x7f0901a4;

  public static final int iv_more = 0x7f0901a5;

  public static final int iv_param = 0x7f0901a6;

  public static final int iv_param_image = 0x7f0901a7;

  public static final int iv_pause = 0x7f0901a8;

  public static final int iv_pause_image = 0x7f0901a9;

  public static final int iv_play_image = 0x7f0901aa;

  public static final int iv_point = 0x7f0901ab;

  public static final int iv_poxy_cover = 0x7f0901ac;

  public static final int iv_preview = 0x7f0901ad;

  public static final int iv_progress = 0x7f0901ae;

  public static final int iv_refresh = 0x7f0901af;

  public static final int iv_row_add = 0x7f0901b0;

  public static final int iv_row_count = 0x7f0901b1;

  public static final int iv_search = 0x7f0901b2;

  public static final int iv_search_cancel = 0x7f0901b3;

  public static final int iv_shelf = 0x7f0901b4;

  public static final int iv_title_bg = 0x7f0901b5;

  public static final int iv_today_logo = 0x7f0901b6;

  public static final int iv_total_color = 0x7f0901b7;

  public static final int iv_widget_icon = 0x7f0901b8;

  public static final int jumpToEnd = 0x7f0901b9;

  public static final int jumpToStart = 0x7f0901ba;

  public static final int labelGroup = 0x7f0901bb;

  public static final int labeled = 0x7f0901bc;

  public static final int largeLabel = 0x7f0901bd;

  public static final int layout = 0x7f0901be;

  public static final int left = 0x7f0901bf;

  public static final int leftToRight = 0x7f0901c0;

  public static final int library_author = 0x7f0901c1;

  public static final int library_des = 0x7f0901c2;

  public static final int library_name = 0x7f0901c3;

  public static final int line1 = 0x7f0901c4;

  public static final int line3 = 0x7f0901c5;

  public static final int linear = 0x7f0901c6;

  public static final int linearLayout = 0x7f0901c7;

  /**
   * linearLayout10 to linearLayout15 (0x1c8 to 0x1cd) come before linearLayout2 (0x1ce), and
   * linearLayout9 ends the run at 0x1d5. The plain linearLayout at 0x1c7 precedes them all as a
   * prefix.
   */
  public static final int linearLayout10 = 0x7f0901c8;

  public static final int linearLayout11 = 0x7f0901c9;

  public static final int linearLayout12 = 0x7f0901ca;

  public static final int linearLayout13 = 0x7f0901cb;

  public static final int linearLayout14 = 0x7f0901cc;

  public static final int linearLayout15 = 0x7f0901cd;

  public static final int linearLayout2 = 0x7f0901ce;

  public static final int linearLayout3 = 0x7f0901cf;

  public static final int linearLayout4 = 0x7f0901d0;

  public static final int linearLayout5 = 0x7f0901d1;

  public static final int linearLayout6 = 0x7f0901d2;

  public static final int linearLayout7 = 0x7f0901d3;

  public static final int linearLayout8 = 0x7f0901d4;

  public static final int linearLayout9 = 0x7f0901d5;

  public static final int list = 0x7f0901d6;

  /**
   * listMode (0x1d7) sits between list (0x1d6) and list_item (0x1d8), because 'M' is below '_'. It
   * also comes before list_view, list_view_5_2 and list_view_7_2.
   */
  public static final int listMode = 0x7f0901d7;

  public static final int list_item = 0x7f0901d8;

  public static final int list_view = 0x7f0901d9;

  public static final int list_view_5_2 = 0x7f0901da;

  public static final int list_view_7_2 = 0x7f0901db;

  public static final int ll_about = 0x7f0901dc;

  public static final int ll_apk = 0x7f0901dd;

  public static final int ll_back_up = 0x7f0901de;

  public static final int ll_btn = 0x7f0901df;

  public static final int ll_class_title = 0x7f0901e0;

  public static final int ll_color = 0x7f0901e1;

  public static final int ll_column_param = 0x7f0901e2;

  public static final int ll_empty_tips = 0x7f0901e3;

  public static final int ll_feed_back = 0x7f0901e4;

  public static final int ll_home = 0x7f0901e5;

  public static final int ll_image_param = 0x7f0901e6;

  public static final int ll_lab = 0x7f0901e7;

  public static final int ll_loading = 0x7f0901e8;

  public static final int ll_me = 0x7f0901e9;

  public static final int ll_note_content = 0x7f0901ea;

  public static final int ll_pas_login = 0x7f0901eb;

  public static final int ll_refresh = 0x7f0901ec;

  public static final int ll_retry = 0x7f0901ed;

  public static final int ll_root_view = 0x7f0901ee;

  public static final int ll_search = 0x7f0901ef;

  public static final int ll_select_parent = 0x7f0901f0;

  public static final int ll_selector = 0x7f0901f1;

  public static final int ll_shelf = 0x7f0901f2;

  public static final int ll_sms = 0x7f0901f3;

  /**
   * 0x1f4 is 500, so this is the 501st constant, near the middle of the 921. The ll_ group runs
   * from ll_about at 0x1dc to ll_title at 0x1f6, 27 constants.
   */
  public static final int ll_text_type = 0x7f0901f4;

  public static final int ll_tips = 0x7f0901f5;

  public static final int ll_title = 0x7f0901f6;

  public static final int loading_view = 0x7f0901f7;

  public static final int masked = 0x7f0901f8;

  /**
   * The material_ names run from 0x1f9 here to material_value_index at 0x20b, 19 consecutive
   * values.
   */
  public static final int material_clock_display = 0x7f0901f9;

  public static final int material_clock_face = 0x7f0901fa;

  public static final int material_clock_hand = 0x7f0901fb;

  public static final int material_clock_period_am_button = 0x7f0901fc;

  public static final int material_clock_period_pm_button = 0x7f0901fd;

  public static final int material_clock_period_toggle = 0x7f0901fe;

  public static final int material_hour_text_input = 0x7f0901ff;

  public static final int material_hour_tv = 0x7f090200;

  public static final int material_label = 0x7f090201;

  public static final int material_minute_text_input = 0x7f090202;

  public static final int material_minute_tv = 0x7f090203;

  public static final int material_textinput_timepicker = 0x7f090204;

  public static final int material_timepicker_cancel_button = 0x7f090205;

  public static final int material_timepicker_container = 0x7f090206;

  public static final int material_timepicker_edit_text = 0x7f090207;

  public static final int material_timepicker_mode_button = 0x7f090208;

  public static final int material_timepicker_ok_button = 0x7f090209;

  public static final int material_timepicker_view = 0x7f09020a;

  public static final int material_value_index = 0x7f09020b;

  public static final int media_actions = 0x7f09020c;

  public static final int message = 0x7f09020d;

  public static final int middle = 0x7f09020e;

  public static final int mini = 0x7f09020f;

  public static final int month_grid = 0x7f090210;

  public static final int month_navigation_bar = 0x7f090211;

  public static final int month_navigation_fragment_toggle = 0x7f090212;

  public static final int month_navigation_next = 0x7f090213;

  public static final int month_navigation_previous = 0x7f090214;

  public static final int month_title = 0x7f090215;

  public static final int motion_base = 0x7f090216;

  /**
   * The mtrl_ run (0x217 to 0x22d, 23 constants) follows motion_base at 0x216 because 'o' is below
   * 't' at the second character. motion_base in turn follows month_title (0x215) because 'n' is
   * below 't' at the third.
   */
  public static final int mtrl_anchor_parent = 0x7f090217;

  public static final int mtrl_calendar_day_selector_frame = 0x7f090218;

  public static final int mtrl_calendar_days_of_week = 0x7f090219;

  public static final int mtrl_calendar_frame = 0x7f09021a;

  public static final int mtrl_calendar_main_pane = 0x7f09021b;

  public static final int mtrl_calendar_months = 0x7f09021c;

  public static final int mtrl_calendar_selection_frame = 0x7f09021d;

  public static final int mtrl_calendar_text_input_frame = 0x7f09021e;

  public static final int mtrl_calendar_year_selector_frame = 0x7f09021f;

  public static final int mtrl_card_checked_layer_id = 0x7f090220;

  public static final int mtrl_child_content_container = 0x7f090221;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090222;

  public static final int mtrl_motion_snapshot_view = 0x7f090223;

  public static final int mtrl_picker_fullscreen = 0x7f090224;

  public static final int mtrl_picker_header = 0x7f090225;

  public static final int mtrl_picker_header_selection_text = 0x7f090226;

  public static final int mtrl_picker_header_title_and_selection = 0x7f090227;

  public static final int mtrl_picker_header_toggle = 0x7f090228;

  public static final int mtrl_picker_text_input_date = 0x7f090229;

  public static final int mtrl_picker_text_input_range_end = 0x7f09022a;

  public static final int mtrl_picker_text_input_range_start = 0x7f09022b;

  public static final int mtrl_picker_title_text = 0x7f09022c;

  public static final int mtrl_view_tag_bottom_padding = 0x7f09022d;

  public static final int multiply = 0x7f09022e;

  public static final int navigation_header_container = 0x7f09022f;

  public static final int nestedScrollView2 = 0x7f090230;

  public static final int never = 0x7f090231;

  public static final int noScroll = 0x7f090232;

  public static final int none = 0x7f090233;

  public static final int normal = 0x7f090234;

  public static final int note_background = 0x7f090235;

  public static final int note_body = 0x7f090236;

  public static final int note_china_day = 0x7f090237;

  public static final int note_text = 0x7f090238;

  public static final int note_time = 0x7f090239;

  public static final int note_title = 0x7f09023a;

  public static final int notification_background = 0x7f09023b;

  public static final int notification_main_column = 0x7f09023c;

  public static final int notification_main_column_container = 0x7f09023d;

  public static final int occupied_view = 0x7f09023e;

  public static final int off = 0x7f09023f;

  public static final int on = 0x7f090240;

  /**
   * onAttachStateChangeListener and onDateChanged (0x241, 0x242) precede oneWordAuthor (0x243),
   * because the uppercase 'A' and 'D' sort below 'e' at the third character.
   */
  public static final int onAttachStateChangeListener = 0x7f090241;

  public static final int onDateChanged = 0x7f090242;

  public static final int oneWordAuthor = 0x7f090243;

  public static final int oneWordContent = 0x7f090244;

  public static final int open_resource_recy = 0x7f090245;

  public static final int outline = 0x7f090246;

  public static final int outward = 0x7f090247;

  public static final int packed = 0x7f090248;

  public static final int parallax = 0x7f090249;

  public static final int parent = 0x7f09024a;

  public static final int parentPanel = 0x7f09024b;

  public static final int parentRelative = 0x7f09024c;

  public static final int parent_matrix = 0x7f09024d;

  public static final int password_toggle = 0x7f09024e;

  public static final int path = 0x7f09024f;

  public static final int pathRelative = 0x7f090250;

  public static final int pb_loading = 0x7f090251;

  public static final int peekHeight = 0x7f090252;

  public static final int percent = 0x7f090253;

  public static final int pin = 0x7f090254;

  public static final int position = 0x7f090255;

  public static final int postLayout = 0x7f090256;

  public static final int poxy_update_view = 0x7f090257;

  /**
   * progressBar (0x258) and progress_bar (0x259) are separate fields with adjacent values, since
   * 'B' is below '_'. Picking the wrong one of two such names compiles without complaint and
   * quietly yields the other number.
   */
  public static final int progressBar = 0x7f090258;

  public static final int progress_bar = 0x7f090259;

  public static final int progress_bar_clock = 0x7f09025a;

  public static final int progress_bar_media = 0x7f09025b;

  public static final int progress_bar_shelf = 0x7f09025c;

  public static final int progress_circular = 0x7f09025d;

  public static final int progress_horizontal = 0x7f09025e;

  public static final int progress_load_bitmap = 0x7f09025f;

  public static final int progress_load_one_word = 0x7f090260;

  public static final int psv_alpha = 0x7f090261;

  public static final int psv_blur = 0x7f090262;

  public static final int psv_corner = 0x7f090263;

  public static final int psv_param_int = 0x7f090264;

  public static final int psv_text_size = 0x7f090265;

  public static final int radio = 0x7f090266;

  public static final int ratio = 0x7f090267;

  public static final int rectangles = 0x7f090268;

  /**
   * recyclerView (0x269) and recycler_view (0x26c) are likewise separate constants, three apart,
   * with recycler_color and recycler_progress_item between them.
   */
  public static final int recyclerView = 0x7f090269;

  public static final int recycler_color = 0x7f09026a;

  public static final int recycler_progress_item = 0x7f09026b;

  public static final int recycler_view = 0x7f09026c;

  public static final int reverseSawtooth = 0x7f09026d;

  public static final int right = 0x7f09026e;

  public static final int rightToLeft = 0x7f09026f;

  public static final int right_icon = 0x7f090270;

  public static final int right_side = 0x7f090271;

  public static final int rl_class_table = 0x7f090272;

  public static final int rootView = 0x7f090273;

  public static final int rootView_border = 0x7f090274;

  public static final int root_param_parent = 0x7f090275;

  public static final int root_widget_activity = 0x7f090276;

  public static final int rounded = 0x7f090277;

  public static final int row_index_key = 0x7f090278;

  public static final int rss_container = 0x7f090279;

  /**
   * rvCalendar, rvOneWord and rvWeek (0x27a to 0x27c) sort ahead of every rv_ name because
   * uppercase letters fall below the underscore. rvCalendar and rv_calendar (0x27f) are separate
   * constants five apart.
   */
  public static final int rvCalendar = 0x7f09027a;

  public static final int rvOneWord = 0x7f09027b;

  public static final int rvWeek = 0x7f09027c;

  public static final int rv_album_list = 0x7f09027d;

  public static final int rv_audio = 0x7f09027e;

  public static final int rv_calendar = 0x7f09027f;

  public static final int rv_calendar_layout = 0x7f090280;

  public static final int rv_color_list = 0x7f090281;

  public static final int rv_dataList = 0x7f090282;

  public static final int rv_dwList = 0x7f090283;

  public static final int rv_extra_param = 0x7f090284;

  public static final int rv_extra_param_type = 0x7f090285;

  public static final int rv_fast_way = 0x7f090286;

  public static final int rv_font = 0x7f090287;

  public static final int rv_habit_list = 0x7f090288;

  public static final int rv_image = 0x7f090289;

  public static final int rv_image_list = 0x7f09028a;

  public static final int rv_item_tool_tab = 0x7f09028b;

  public static final int rv_list = 0x7f09028c;

  public static final int rv_param = 0x7f09028d;

  public static final int rv_param_type = 0x7f09028e;

  public static final int rv_select_color = 0x7f09028f;

  public static final int rv_source = 0x7f090290;

  public static final int rv_tab = 0x7f090291;

  /**
   * rv_templateList (0x292) precedes rv_template_list (0x293) because 'L' (0x4C) is below '_' at
   * the twelfth character. Neither value can stand in for the other.
   */
  public static final int rv_templateList = 0x7f090292;

  public static final int rv_template_list = 0x7f090293;

  public static final int rv_text_source = 0x7f090294;

  public static final int rv_time_note = 0x7f090295;

  public static final int rv_widget_cover = 0x7f090296;

  public static final int rv_widget_type = 0x7f090297;

  public static final int saturday_tv = 0x7f090298;

  public static final int save_non_transition_alpha = 0x7f090299;

  public static final int save_overlay_view = 0x7f09029a;

  public static final int sawtooth = 0x7f09029b;

  public static final int scale = 0x7f09029c;

  public static final int screen = 0x7f09029d;

  public static final int scroll = 0x7f09029e;

  /**
   * scroll (0x29e), scrollIndicatorDown, scrollIndicatorUp, scrollView, scrollView2 and scrollable
   * (0x2a3) follow one chain. The bare prefix comes first, the uppercase continuations follow in
   * 'I' then 'V' order, and the lowercase 'a' comes after all of them.
   */
  public static final int scrollIndicatorDown = 0x7f09029f;

  public static final int scrollIndicatorUp = 0x7f0902a0;

  public static final int scrollView = 0x7f0902a1;

  public static final int scrollView2 = 0x7f0902a2;

  public static final int scrollable = 0x7f0902a3;

  public static final int search_badge = 0x7f0902a4;

  public static final int search_bar = 0x7f0902a5;

  public static final int search_button = 0x7f0902a6;

  public static final int search_close_btn = 0x7f0902a7;

  public static final int search_edit_frame = 0x7f0902a8;

  public static final int search_go_btn = 0x7f0902a9;

  public static final int search_mag_icon = 0x7f0902aa;

  public static final int search_plate = 0x7f0902ab;

  public static final int search_src_text = 0x7f0902ac;

  public static final int search_voice_btn = 0x7f0902ad;

  public static final int second_title = 0x7f0902ae;

  /**
   * select_dialog_listview (0x2af) precedes selected (0x2b0) because '_' is below 'e'. selected
   * precedes selection_type (0x2b1) because 'e' is below 'i', and selection_type precedes the
   * selector_ names from 0x2b2 because 'i' is below 'o'.
   */
  public static final int select_dialog_listview = 0x7f0902af;

  public static final int selected = 0x7f0902b0;

  public static final int selection_type = 0x7f0902b1;

  public static final int selector_alpha = 0x7f0902b2;

  public static final int selector_alpha_line = 0x7f0902b3;

  public static final int selector_border = 0x7f0902b4;

  public static final int selector_corner = 0x7f0902b5;

  public static final int selector_h = 0x7f0902b6;

  public static final int selector_shadow = 0x7f0902b7;

  public static final int selector_text_size = 0x7f0902b8;

  public static final int selector_w = 0x7f0902b9;

  public static final int selector_x = 0x7f0902ba;

  public static final int selector_y = 0x7f0902bb;

  public static final int shortcut = 0x7f0902bc;

  public static final int showCustom = 0x7f0902bd;

  public static final int showHome = 0x7f0902be;

  public static final int showTitle = 0x7f0902bf;

  public static final int sin = 0x7f0902c0;

  public static final int skipCollapsed = 0x7f0902c1;

  public static final int slide = 0x7f0902c2;

  public static final int slider_view = 0x7f0902c3;

  public static final int slider_view_video = 0x7f0902c4;

  public static final int smallLabel = 0x7f0902c5;

  public static final int snackbar_action = 0x7f0902c6;

  public static final int snackbar_text = 0x7f0902c7;

  public static final int snap = 0x7f0902c8;

  public static final int snapMargins = 0x7f0902c9;

  public static final int spacer = 0x7f0902ca;

  public static final int spline = 0x7f0902cb;

  public static final int split_action_bar = 0x7f0902cc;

  public static final int spread = 0x7f0902cd;

  public static final int spread_inside = 0x7f0902ce;

  public static final int square = 0x7f0902cf;

  public static final int src_atop = 0x7f0902d0;

  public static final int src_in = 0x7f0902d1;

  public static final int src_over = 0x7f0902d2;

  public static final int standard = 0x7f0902d3;

  public static final int start = 0x7f0902d4;

  public static final int startHorizontal = 0x7f0902d5;

  public static final int startToEnd = 0x7f0902d6;

  public static final int startVertical = 0x7f0902d7;

  public static final int staticLayout = 0x7f0902d8;

  public static final int staticPostLayout = 0x7f0902d9;

  /**
   * statusBar (0x2da) comes before status_bar_latest_event_content (0x2db) since 'B' is below '_'.
   * Both follow staticPostLayout (0x2d9) because 'i' is below 'u' at the fifth character.
   */
  public static final int statusBar = 0x7f0902da;

  public static final int status_bar_latest_event_content = 0x7f0902db;

  public static final int stop = 0x7f0902dc;

  public static final int stretch = 0x7f0902dd;

  public static final int submenuarrow = 0x7f0902de;

  public static final int submit_area = 0x7f0902df;

  public static final int sunday_tv = 0x7f0902e0;

  public static final int surface_view = 0x7f0902e1;

  public static final int sw_param_bool = 0x7f0902e2;

  public static final int tabMode = 0x7f0902e3;

  /**
   * Thirteen tag_ constants hold 0x2e4 to 0x2f0. They follow tabMode at 0x2e3 because 'b' is below
   * 'g' at the third character.
   */
  public static final int tag_accessibility_actions = 0x7f0902e4;

  public static final int tag_accessibility_clickable_spans = 0x7f0902e5;

  public static final int tag_accessibility_heading = 0x7f0902e6;

  public static final int tag_accessibility_pane_title = 0x7f0902e7;

  public static final int tag_on_apply_window_listener = 0x7f0902e8;

  public static final int tag_on_receive_content_listener = 0x7f0902e9;

  public static final int tag_on_receive_content_mime_types = 0x7f0902ea;

  public static final int tag_screen_reader_focusable = 0x7f0902eb;

  public static final int tag_state_description = 0x7f0902ec;

  public static final int tag_transition_group = 0x7f0902ed;

  public static final int tag_unhandled_key_event_manager = 0x7f0902ee;

  public static final int tag_unhandled_key_listeners = 0x7f0902ef;

  public static final int tag_window_insets_animation_callback = 0x7f0902f0;

  public static final int test_checkbox_android_button_tint = 0x7f0902f1;

  public static final int test_checkbox_app_button_tint = 0x7f0902f2;

  public static final int test_radiobutton_android_button_tint = 0x7f0902f3;

  public static final int test_radiobutton_app_button_tint = 0x7f0902f4;

  public static final int text = 0x7f0902f5;

  public static final int text2 = 0x7f0902f6;

  public static final int textEnd = 0x7f0902f7;

  public static final int textSpacerNoButtons = 0x7f0902f8;

  public static final int textSpacerNoTitle = 0x7f0902f9;

  public static final int textStart = 0x7f0902fa;

  public static final int textTop = 0x7f0902fb;

  /**
   * textVie9 (0x2fc) sits ahead of every textView name because at the eighth character '9' (0x39)
   * is below 'w' (0x77). It is a field of its own with its own value.
   */
  public static final int textVie9 = 0x7f0902fc;

  /**
   * textView009, textView09, textView10, textView101, textView13, textView2, textView27 and
   * textView3 fill 0x2fd to 0x304 in character order. So textView101 lands between textView10 and
   * textView13, and textView2 comes after textView13.
   */
  public static final int textView009 = 0x7f0902fd;

  public static final int textView09 = 0x7f0902fe;

  public static final int textView10 = 0x7f0902ff;

  public static final int textView101 = 0x7f090300;

  public static final int textView13 = 0x7f090301;

  public static final int textView2 = 0x7f090302;

  public static final int textView27 = 0x7f090303;

  public static final int textView3 = 0x7f090304;

  /**
   * textWatcher (0x305) follows the textView names since 'W' (0x57) is above 'V' (0x56), and
   * precedes text_input_end_icon (0x306) since 'W' is below '_'. textinput_counter (0x309) comes
   * after the text_input_ names because '_' is below 'i'.
   */
  public static final int textWatcher = 0x7f090305;

  public static final int text_input_end_icon = 0x7f090306;

  public static final int text_input_error_icon = 0x7f090307;

  public static final int text_input_start_icon = 0x7f090308;

  public static final int textinput_counter = 0x7f090309;

  public static final int textinput_error = 0x7f09030a;

  public static final int textinput_helper_text = 0x7f09030b;

  public static final int textinput_placeholder = 0x7f09030c;

  public static final int textinput_prefix_text = 0x7f09030d;

  public static final int textinput_suffix_text = 0x7f09030e;

  public static final int time = 0x7f09030f;

  public static final int title = 0x7f090310;

  public static final int titleDividerNoCustom = 0x7f090311;

  public static final int title_template = 0x7f090312;

  public static final int toggle = 0x7f090313;

  public static final int toolbar = 0x7f090314;

  public static final int top = 0x7f090315;

  public static final int topPanel = 0x7f090316;

  public static final int touch_outside = 0x7f090317;

  public static final int transitionToEnd = 0x7f090318;

  public static final int transitionToStart = 0x7f090319;

  public static final int transition_current_scene = 0x7f09031a;

  public static final int transition_layout_save = 0x7f09031b;

  public static final int transition_position = 0x7f09031c;

  public static final int transition_scene_layoutid_cache = 0x7f09031d;

  public static final int transition_transform = 0x7f09031e;

  public static final int triangle = 0x7f09031f;

  /**
   * tv1111 (0x320) precedes every tv_ name since '1' is below '_'. The tv_ run then covers
   * tv_author at 0x321 to tv_widget_title at 0x375: 0x54, or 84, apart, so 85 constants.
   */
  public static final int tv1111 = 0x7f090320;

  public static final int tv_author = 0x7f090321;

  public static final int tv_cancel = 0x7f090322;

  public static final int tv_chinese_day = 0x7f090323;

  public static final int tv_class_content = 0x7f090324;

  public static final int tv_column_name = 0x7f090325;

  public static final int tv_column_size = 0x7f090326;

  public static final int tv_confirm = 0x7f090327;

  public static final int tv_content = 0x7f090328;

  public static final int tv_cover_name = 0x7f090329;

  public static final int tv_create_time = 0x7f09032a;

  public static final int tv_data = 0x7f09032b;

  public static final int tv_day = 0x7f09032c;

  public static final int tv_day_desc = 0x7f09032d;

  public static final int tv_day_desc_2 = 0x7f09032e;

  public static final int tv_delete_note = 0x7f09032f;

  public static final int tv_des = 0x7f090330;

  public static final int tv_desc = 0x7f090331;

  public static final int tv_dk_widget = 0x7f090332;

  public static final int tv_done = 0x7f090333;

  public static final int tv_duration = 0x7f090334;

  public static final int tv_easter_egg = 0x7f090335;

  public static final int tv_element_info = 0x7f090336;

  public static final int tv_empty_tips = 0x7f090337;

  public static final int tv_example = 0x7f090338;

  public static final int tv_example_color = 0x7f090339;

  public static final int tv_festival_1 = 0x7f09033a;

  public static final int tv_festival_2 = 0x7f09033b;

  public static final int tv_font = 0x7f09033c;

  public static final int tv_go_edit = 0x7f09033d;

  public static final int tv_go_template = 0x7f09033e;

  public static final int tv_guide = 0x7f09033f;

  public static final int tv_habit_end_num = 0x7f090340;

  public static final int tv_habit_layout_type = 0x7f090341;

  public static final int tv_habit_type = 0x7f090342;

  public static final int tv_help = 0x7f090343;

  public static final int tv_image_name = 0x7f090344;

  public static final int tv_is_use = 0x7f090345;

  public static final int tv_item_data = 0x7f090346;

  public static final int tv_item_desc = 0x7f090347;

  public static final int tv_item_name = 0x7f090348;

  public static final int tv_item_num = 0x7f090349;

  public static final int tv_item_title = 0x7f09034a;

  public static final int tv_lab_name = 0x7f09034b;

  public static final int tv_layout_desc = 0x7f09034c;

  public static final int tv_manager_tips = 0x7f09034d;

  public static final int tv_name = 0x7f09034e;

  public static final int tv_note_name = 0x7f09034f;

  public static final int tv_note_time = 0x7f090350;

  public static final int tv_num = 0x7f090351;

  public static final int tv_one_word_text = 0x7f090352;

  public static final int tv_orientation = 0x7f090353;

  public static final int tv_param_name = 0x7f090354;

  public static final int tv_param_string = 0x7f090355;

  public static final int tv_progress_cancel = 0x7f090356;

  public static final int tv_progress_tips = 0x7f090357;

  public static final int tv_progress_type = 0x7f090358;

  public static final int tv_row_name = 0x7f090359;

  public static final int tv_row_size = 0x7f09035a;

  public static final int tv_select_img = 0x7f09035b;

  public static final int tv_select_index = 0x7f09035c;

  public static final int tv_select_pause = 0x7f09035d;

  public static final int tv_select_play = 0x7f09035e;

  public static final int tv_setting = 0x7f09035f;

  public static final int tv_setting_tip = 0x7f090360;

  public static final int tv_tab_name = 0x7f090361;

  public static final int tv_target = 0x7f090362;

  public static final int tv_target_time = 0x7f090363;

  public static final int tv_template_name = 0x7f090364;

  public static final int tv_text = 0x7f090365;

  public static final int tv_text_date = 0x7f090366;

  public static final int tv_time = 0x7f090367;

  public static final int tv_tips = 0x7f090368;

  public static final int tv_tips_text = 0x7f090369;

  public static final int tv_tips_title = 0x7f09036a;

  public static final int tv_title = 0x7f09036b;

  public static final int tv_total_data = 0x7f09036c;

  public static final int tv_total_data_text = 0x7f09036d;

  public static final int tv_type = 0x7f09036e;

  public static final int tv_type_author = 0x7f09036f;

  public static final int tv_type_content = 0x7f090370;

  public static final int tv_week = 0x7f090371;

  /**
   * tv_widgetIcon and tv_widgetName (0x372, 0x373) precede tv_widget_desc and tv_widget_title
   * (0x374, 0x375), because uppercase letters sort below '_'.
   */
  public static final int tv_widgetIcon = 0x7f090372;

  public static final int tv_widgetName = 0x7f090373;

  public static final int tv_widget_desc = 0x7f090374;

  public static final int tv_widget_title = 0x7f090375;

  public static final int unchecked = 0x7f090376;

  public static final int uniform = 0x7f090377;

  public static final int unlabeled = 0x7f090378;

  public static final int up = 0x7f090379;

  public static final int useLogo = 0x7f09037a;

  public static final int use_image = 0x7f09037b;

  /**
   * view2 (0x37c), viewPager (0x37d), viewPagerHome (0x37e) and view_click (0x37f) follow digit,
   * then uppercase, then underscore order at the fifth character.
   */
  public static final int view2 = 0x7f09037c;

  public static final int viewPager = 0x7f09037d;

  public static final int viewPagerHome = 0x7f09037e;

  public static final int view_click = 0x7f09037f;

  public static final int view_color = 0x7f090380;

  public static final int view_example_color = 0x7f090381;

  public static final int view_line = 0x7f090382;

  public static final int view_line_down = 0x7f090383;

  public static final int view_line_up = 0x7f090384;

  public static final int view_mask = 0x7f090385;

  public static final int view_node = 0x7f090386;

  public static final int view_offset_helper = 0x7f090387;

  public static final int visible = 0x7f090388;

  public static final int visible_removing_fragment_view_tag = 0x7f090389;

  public static final int wake_up = 0x7f09038a;

  public static final int widget_album = 0x7f09038b;

  public static final int widget_parent = 0x7f09038c;

  public static final int widget_root = 0x7f09038d;

  public static final int widget_scroll_parent = 0x7f09038e;

  /**
   * withText (0x38f) precedes withinBounds (0x390) because 'T' (0x54) is below 'i' (0x69), even
   * though an alphabetical order that ignored case would put 'i' first.
   */
  public static final int withText = 0x7f09038f;

  public static final int withinBounds = 0x7f090390;

  public static final int wrap = 0x7f090391;

  public static final int wrap_content = 0x7f090392;

  public static final int write_back = 0x7f090393;

  public static final int write_broad = 0x7f090394;

  public static final int write_broad_root = 0x7f090395;

  public static final int write_complete = 0x7f090396;

  public static final int write_toolbar = 0x7f090397;

  /**
   * Last constant: index 920 (0x398), decimal 2131297176, so the table holds 921 values. With this
   * layout, inserting a name anywhere shifts every later value up by one. A name placed between
   * ALT and BOTTOM_END, for example, would move BOTTOM_END to 0x7f090002 and this constant to
   * 0x7f090399. The low 16 bits have room up to 0xffff, so 64615 more entries fit before the
   * shared 0x7f09 upper half would change.
   */
  public static final int zero_corner_chip = 0x7f090398;

  /**
   * Private and empty, and nothing in this class calls it, so no instance is ever created. Every
   * field is static and is read as R$id.NAME.
   */
  private R$id() {}
}

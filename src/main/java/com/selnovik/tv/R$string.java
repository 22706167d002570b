/*
 * Maps the application's string resource names to the int ids that Android string APIs take, such
 * as Context.getString or TextView.setText, and the platform resolves each id to text for the
 * current configuration. The class has no methods or state, only public static final int fields
 * with constant initializers. Because they are compile-time constants, javac copies them into
 * every class that reads them, so a value changed here reaches only classes compiled again against
 * it. Each number must match the packaged resource table, or a lookup can fail or return another
 * string.
 */
package com.selnovik.tv;

/**
 * The numbers do not follow declaration order. In the entries checked, they rise with the ASCII
 * order of the field names instead. For example, title is declared first yet holds 2131886478, far
 * above BuyNow's 2131886080, because t sorts late among lowercase initials.
 */
public final class R$string {

  public static final int title = 2131886478;
  public static final int agreement = 2131886147;
  /**
   * Names with an uppercase initial sort before every lowercase one in ASCII, so this group takes
   * the lowest numbers. BuyNow at 2131886080 is the smallest value in the class, followed by
   * BuyVipTittle at 2131886081 and ContactUs at 2131886082.
   */
  public static final int BuyNow = 2131886080;
  public static final int Welcome = 2131886094;
  public static final int Logout = 2131886090;
  public static final int ContactUs = 2131886082;
  public static final int HomePage = 2131886088;
  /**
   * GoodsMonth, GoodsQuarter and GoodsYear hold 2131886085, 2131886086 and 2131886087 in name
   * order, though they are declared in the order Quarter, Year, Month.
   */
  public static final int GoodsQuarter = 2131886086;
  public static final int GoodsYear = 2131886087;
  public static final int GoodsMonth = 2131886085;
  public static final int VipTime = 2131886093;
  public static final int JoinUs = 2131886089;
  public static final int CurrentVersion = 2131886083;
  public static final int FeedBackContent = 2131886084;
  public static final int SendFeedBack = 2131886092;
  public static final int NotVipTip = 2131886091;
  /**
   * The word for on its own is reserved in Java and cannot name a field, so this one is written
   * _for. Its value 2131886095 sits between Welcome (2131886094) and
   * abc_action_bar_home_description (2131886096), because the underscore falls after uppercase
   * letters and before lowercase ones in ASCII.
   */
  public static final int _for = 2131886095;
  /**
   * appLicense_first and appLicense_second take 2131886148 and 2131886149, just ahead of app_name
   * at 2131886150, since the uppercase L in appLicense sorts before the underscore in app_name.
   */
  public static final int appLicense_first = 2131886148;
  public static final int appLicense_second = 2131886149;
  public static final int app_name = 2131886150;
  public static final int enter_your_pin = 2131886232;
  public static final int confirm_payment = 2131886202;
  /**
   * The connection_test_ entries share one prefix and take consecutive values from 2131886206 to
   * 2131886211 in suffix order: available, error, error_status_code, fail, pending, testing.
   */
  public static final int connection_test_available = 2131886206;
  public static final int connection_test_error = 2131886207;
  public static final int connection_test_error_status_code = 2131886208;
  public static final int connection_test_fail = 2131886209;
  public static final int connection_test_pending = 2131886210;
  public static final int connection_test_testing = 2131886211;
  /**
   * check_internet_connection (2131886177) and err_no_internet_connection (2131886236) are
   * separate entries with separate ids. Swapping one for the other still compiles and only changes
   * which text is looked up.
   */
  public static final int check_internet_connection = 2131886177;
  public static final int redirecting_to = 2131886418;
  /**
   * cancel, canceled and canceling are three distinct ids, 2131886171, 2131886172 and 2131886173,
   * so each call site has to name the exact form it means.
   */
  public static final int cancel = 2131886171;
  public static final int submit = 2131886464;
  public static final int secured_by_pw = 2131886430;
  public static final int err_no_internet_connection = 2131886236;
  public static final int err_system_time_incorrect = 2131886238;
  public static final int next = 2131886357;
  public static final int make_payment = 2131886323;
  public static final int selectProxyNode = 2131886431;
  public static final int vipNode = 2131886499;
  public static final int invalid_server = 2131886268;
  public static final int netWorkError = 2131886356;
  /**
   * userOrPasswordError and userOrPasswordNotBeEmpty differ only in suffix and hold 2131886495 and
   * 2131886496. Picking the wrong one still type-checks, because every field here is a plain int.
   */
  public static final int userOrPasswordError = 2131886495;
  public static final int userOrPasswordNotBeEmpty = 2131886496;
  public static final int payment_accepted = 2131886377;

    /**
     * BuyVipTittle is spelled as it stands, and references must use that exact spelling. Its value
     * 2131886081 follows BuyNow directly because Now sorts before Vip.
     */
    public static final int BuyVipTittle = 2131886081;
    public static final int continues = 2131886213;
    public static final int afterPay = 2131886146;
    public static final int needHelp = 2131886354;
    public static final int firstUse = 2131886256;

    /**
     * These colour words are string resources like every other field in this class, with ids from
     * 2131886417 for red to 2131886162 for blue. Resolving one through a colour API instead of a
     * string API does not return a colour.
     */
    public static final int red = 2131886417;
    public static final int orange = 2131886368;
    public static final int yellow = 2131886504;
    public static final int green = 2131886262;
    public static final int cyan = 2131886217;
    public static final int blue = 2131886162;
    public static final int purple = 2131886412;
    public static final int pink = 2131886387;

  /**
   * Although their names end in _behavior, these fields are ordinary string ids resolved with the
   * same string lookup. appbar_scrolling_view_behavior, declared last, holds the lowest of them,
   * 2131886151.
   */
  public static final int expand_button_title = 2131886249;
  public static final int bottom_sheet_behavior = 2131886163;
  public static final int fab_transformation_scrim_behavior = 2131886250;
  public static final int fab_transformation_sheet_behavior = 2131886251;
  public static final int hide_bottom_view_on_scroll_behavior = 2131886264;
  public static final int appbar_scrolling_view_behavior = 2131886151;

    public static final int freeNode = 2131886258;
    public static final int speed = 2131886451;
    public static final int sslCheck = 2131886452;


    /**
     * The lb_ entries form one block ordered by full name. So lb_media_player_error at 2131886278
     * comes between lb_guidedaction_finish_title (2131886277) and
     * lb_navigation_menu_contentDescription (2131886279), both of which are declared much further
     * down.
     */
    public static final int lb_media_player_error = 2131886278;
    public static final int lb_onboarding_accessibility_next = 2131886280;
    public static final int lb_onboarding_get_started = 2131886281;

    /**
     * Each toggle pair is listed disable then enable, matching their values 2131886282 and
     * 2131886283, since disable sorts before enable.
     */
    public static final int lb_playback_controls_closed_captioning_disable = 2131886282;
    public static final int lb_playback_controls_closed_captioning_enable = 2131886283;

    /**
     * fast_forward and fast_forward_multiplier are separate ids, 2131886284 and 2131886285.
     * lb_control_display_fast_forward_multiplier at 2131886274 is a third, unrelated number.
     */
    public static final int lb_playback_controls_fast_forward = 2131886284;
    public static final int lb_playback_controls_fast_forward_multiplier = 2131886285;

    public static final int lb_playback_controls_high_quality_disable = 2131886287;
    public static final int lb_playback_controls_high_quality_enable = 2131886288;
    /**
     * lb_playback_controls_hidden is declared after the high_quality pair but holds the lower
     * value 2131886286. In hidden versus high_quality the third letters d and g decide, so hidden
     * sorts first and the pair gets 2131886287 and 2131886288.
     */
    public static final int lb_playback_controls_hidden = 2131886286;
    public static final int lb_playback_controls_more_actions = 2131886289;
    public static final int lb_playback_controls_pause = 2131886290;
    public static final int lb_playback_controls_picture_in_picture = 2131886291;
    public static final int lb_playback_controls_play = 2131886292;
    public static final int lb_playback_controls_repeat_all = 2131886293;
    public static final int lb_playback_controls_repeat_none = 2131886294;
    public static final int lb_playback_controls_repeat_one = 2131886295;
    public static final int lb_playback_controls_rewind = 2131886296;
    public static final int lb_playback_controls_rewind_multiplier = 2131886297;
    public static final int lb_playback_controls_shown = 2131886298;
    public static final int lb_playback_controls_shuffle_disable = 2131886299;
    public static final int lb_playback_controls_shuffle_enable = 2131886300;
    public static final int lb_playback_controls_skip_next = 2131886301;
    public static final int lb_playback_controls_skip_previous = 2131886302;
    public static final int lb_playback_controls_thumb_down = 2131886303;
    public static final int lb_playback_controls_thumb_down_outline = 2131886304;
    public static final int lb_playback_controls_thumb_up = 2131886305;
    public static final int lb_playback_controls_thumb_up_outline = 2131886306;

    public static final int lb_playback_time_separator = 2131886307;
    /**
     * The four lb_search_bar_hint entries run from 2131886308 to 2131886311, and the suffix order
     * hint, hint_speech, hint_with_title, hint_with_title_speech matches the sorted names.
     */
    public static final int lb_search_bar_hint = 2131886308;
    public static final int lb_search_bar_hint_speech = 2131886309;
    public static final int lb_search_bar_hint_with_title = 2131886310;
    public static final int lb_search_bar_hint_with_title_speech = 2131886311;

    /**
     * This block is declared mostly in alphabetical order, so declaration order and numeric order
     * coincide for long runs. From about at 2131886123 through action_replace_file at 2131886139,
     * the value rises by exactly one per line.
     */
    public static final int about = 2131886123;
    public static final int about_title = 2131886124;
    public static final int acl_rule_online_config = 2131886125;
    public static final int acl_rule_templates_domain = 2131886126;
    public static final int acl_rule_templates_generic = 2131886127;
    public static final int action_add_rule = 2131886128;
    public static final int action_apply_all = 2131886129;
    public static final int action_export = 2131886130;
    public static final int action_export_err = 2131886131;
    public static final int action_export_file = 2131886132;
    public static final int action_export_more = 2131886133;
    public static final int action_export_msg = 2131886134;
    public static final int action_import = 2131886135;
    public static final int action_import_err = 2131886136;
    public static final int action_import_file = 2131886137;
    public static final int action_import_msg = 2131886138;
    public static final int action_replace_file = 2131886139;
    public static final int add_profile = 2131886140;
    public static final int add_profile_dialog = 2131886141;
    public static final int add_profile_methods_manual_settings = 2131886142;
    public static final int add_profile_methods_scan_qr_code = 2131886143;
    public static final int add_profile_scanner_permission_required = 2131886144;
    /**
     * autoMode, autoProtocol and autoSelect take 2131886152 to 2131886154, and auto_connect
     * follows at 2131886155, because uppercase letters after auto sort before the underscore.
     * auto_connect_summary, declared much lower, takes the next value, 2131886156.
     */
    public static final int autoMode = 2131886152;
    public static final int autoProtocol = 2131886153;
    public static final int autoSelect = 2131886154;
    public static final int auto_connect = 2131886155;
    public static final int black_list = 2131886161;
    public static final int bt_bos = 2131886165;
    public static final int bt_log = 2131886166;
    public static final int buy = 2131886167;
    public static final int buyVip = 2131886168;
    public static final int bypass_apps = 2131886169;
    public static final int bypass_apps_summary = 2131886170;
    public static final int canceled = 2131886172;
    public static final int canceling = 2131886173;
    public static final int complete = 2131886200;
    public static final int confirm = 2131886201;
    public static final int connect = 2131886204;
    public static final int connecting = 2131886205;
    public static final int copy = 2131886214;
    public static final int custom_rules = 2131886215;
    public static final int default_color = 2131886218;
    public static final int delete = 2131886219;
    public static final int download = 2131886227;
    public static final int edit = 2131886228;
    public static final int edit_rule = 2131886229;
    public static final int enc_method = 2131886231;
    public static final int err_mint_pin_16 = 2131886235;
    public static final int err_no_sim = 2131886237;
    public static final int error = 2131886239;
    public static final int forward_success = 2131886257;
    public static final int help = 2131886263;
    public static final int language = 2131886272;
    public static final int languages = 2131886273;
    public static final int loading = 2131886321;
    /**
     * logining (2131886322) is spelled as it stands, and references need that exact spelling. It
     * falls just before make_payment (2131886323).
     */
    public static final int logining = 2131886322;
    public static final int mconnect = 2131886324;
    public static final int not_set = 2131886364;
    public static final int off = 2131886365;
    public static final int on = 2131886366;
    public static final int open = 2131886367;
    public static final int password_again = 2131886371;
    /**
     * The payment_ family spans 2131886377 to 2131886384 without a gap, although payment_accepted
     * and payment_confirmation are declared elsewhere in the class. The values still follow the
     * sorted names.
     */
    public static final int payment_error = 2131886379;
    public static final int payment_failed_message = 2131886380;
    public static final int payment_not_supported_message = 2131886381;
    public static final int payment_not_supported_title = 2131886382;
    public static final int payment_unsuccessful = 2131886383;
    public static final int payment_unsuccessful_message = 2131886384;
    public static final int permission_description = 2131886385;
    public static final int permission_label = 2131886386;
    public static final int plugin = 2131886388;
    public static final int plugin_unknown = 2131886391;
    public static final int plugin_untrusted = 2131886392;
    public static final int preference_copied = 2131886396;
    public static final int pricepoint_confirmation = 2131886397;
    public static final int privacy_policy = 2131886398;
    public static final int profile_config = 2131886399;
    public static final int profile_default = 2131886400;
    public static final int profile_empty = 2131886401;
    public static final int profile_invalid_input = 2131886402;
    public static final int prompt = 2131886406;
    /**
     * route_entry_all (2131886421) and route_list (2131886427) bracket the other route_entry_ ids.
     * Those are declared further down and fill 2131886422 to 2131886426.
     */
    public static final int route_entry_all = 2131886421;
    public static final int route_list = 2131886427;
    public static final int scan_card = 2131886428;
    public static final int serverBusy = 2131886436;
    public static final int service_failed = 2131886437;
    public static final int service_unavailable = 2131886444;
    public static final int share_qr_nfc = 2131886449;
    public static final int sitekey = 2131886450;
    public static final int start_service = 2131886453;
    public static final int stat_summary = 2131886455;
    public static final int status = 2131886456;
    public static final int status_bar_notification_info_overflow = 2131886457;
    public static final int stop = 2131886458;
    public static final int sure = 2131886466;
    public static final int traffic = 2131886486;
    public static final int unknown_error = 2131886491;
    public static final int update = 2131886492;
    public static final int upload = 2131886493;
    public static final int vpn_error = 2131886501;
    /**
     * The abc_ entries occupy an unbroken run of twenty-seven fields, declared in name order, with
     * values from 2131886096 to 2131886122 rising by one per line.
     */
    public static final int abc_action_bar_home_description = 2131886096;
    public static final int abc_action_bar_up_description = 2131886097;
    public static final int abc_action_menu_overflow_description = 2131886098;
    public static final int abc_action_mode_done = 2131886099;
    public static final int abc_activity_chooser_view_see_all = 2131886100;
    public static final int abc_activitychooserview_choose_application = 2131886101;
    public static final int abc_capital_off = 2131886102;
    public static final int abc_capital_on = 2131886103;
    public static final int abc_menu_alt_shortcut_label = 2131886104;
    public static final int abc_menu_ctrl_shortcut_label = 2131886105;
    public static final int abc_menu_delete_shortcut_label = 2131886106;
    public static final int abc_menu_enter_shortcut_label = 2131886107;
    public static final int abc_menu_function_shortcut_label = 2131886108;
    public static final int abc_menu_meta_shortcut_label = 2131886109;
    public static final int abc_menu_shift_shortcut_label = 2131886110;
    public static final int abc_menu_space_shortcut_label = 2131886111;
    public static final int abc_menu_sym_shortcut_label = 2131886112;
    public static final int abc_prepend_shortcut_label = 2131886113;
    public static final int abc_search_hint = 2131886114;
    public static final int abc_searchview_description_clear = 2131886115;
    public static final int abc_searchview_description_query = 2131886116;
    public static final int abc_searchview_description_search = 2131886117;
    public static final int abc_searchview_description_submit = 2131886118;
    public static final int abc_searchview_description_voice = 2131886119;
    public static final int abc_shareactionprovider_share_with = 2131886120;
    public static final int abc_shareactionprovider_share_with_application = 2131886121;
    public static final int abc_toolbar_collapse_description = 2131886122;
    public static final int auto_connect_summary = 2131886156;
    public static final int back = 2131886158;
    public static final int brick_hint_cardholder = 2131886164;
    public static final int card_number_hint = 2131886174;
    public static final int character_counter_content_description = 2131886175;
    public static final int character_counter_pattern = 2131886176;
    public static final int choose_expiration_date = 2131886178;
    public static final int choose_package = 2131886179;
    public static final int cvv_hint = 2131886216;
    /**
     * delete (2131886219), delete_card_confirmation (2131886220) and delete_confirm_prompt
     * (2131886221) are three ids. Card sorts before confirm, which is why the one declared later
     * has the lower value.
     */
    public static final int delete_confirm_prompt = 2131886221;
    public static final int description_roaming_state = 2131886223;
    public static final int dialog_close = 2131886224;
    public static final int direct_boot_aware = 2131886225;
    public static final int direct_boot_aware_summary = 2131886226;
    public static final int email_hint = 2131886230;
    public static final int err_invalid_card_number = 2131886233;
    public static final int err_invalid_expiration_date = 2131886234;
    public static final int error_empty_name_on_card = 2131886240;
    public static final int error_invalid_cvv = 2131886241;
    public static final int error_invalid_email = 2131886242;
    public static final int et_forget = 2131886243;
    public static final int et_password = 2131886244;
    public static final int et_register = 2131886245;
    public static final int et_username = 2131886246;
    public static final int exp_date_hint = 2131886248;
    public static final int initialize_request = 2131886265;
    public static final int initiate_purchase_message = 2131886266;
    public static final int input_cvv = 2131886267;
    /**
     * Here, as for metered and udp_dns, a name and its _summary twin hold neighbouring values,
     * such as 2131886269 and 2131886270 for ipv6.
     */
    public static final int ipv6 = 2131886269;
    public static final int ipv6_summary = 2131886270;
    public static final int issue_description = 2131886271;
    public static final int lb_control_display_fast_forward_multiplier = 2131886274;
    public static final int lb_control_display_rewind_multiplier = 2131886275;
    public static final int lb_guidedaction_continue_title = 2131886276;
    public static final int lb_guidedaction_finish_title = 2131886277;
    public static final int lb_navigation_menu_contentDescription = 2131886279;
    public static final int metered = 2131886325;
    public static final int metered_summary = 2131886326;
    /**
     * month sorts ahead of its numbered forms, so it holds 2131886327 and month_1 holds
     * 2131886328. The numbered ones follow string order, not numeric order: month_10 comes next at
     * 2131886329, and month_2 only at 2131886336, because the character 1 sorts before 2 whatever
     * follows it.
     */
    public static final int month = 2131886327;
    public static final int month_1 = 2131886328;
    public static final int month_10 = 2131886329;
    /**
     * month_11 is 2131886331 rather than 2131886330, because month_10_full, declared lower down,
     * takes 2131886330. From month_2 to month_12, each _full name sorts directly after its short
     * form.
     */
    public static final int month_11 = 2131886331;
    public static final int month_12 = 2131886333;
    public static final int month_2 = 2131886336;
    public static final int month_3 = 2131886338;
    public static final int month_4 = 2131886340;
    public static final int month_5 = 2131886342;
    public static final int month_6 = 2131886344;
    public static final int month_7 = 2131886346;
    public static final int month_8 = 2131886348;
    public static final int month_9 = 2131886350;
    public static final int mtrl_chip_close_icon_content_description = 2131886352;
    public static final int name_on_card = 2131886353;
    public static final int orb_search_action = 2131886369;
    public static final int password_toggle_content_description = 2131886372;
    public static final int path_password_eye = 2131886373;
    public static final int path_password_eye_mask_strike_through = 2131886374;
    public static final int path_password_eye_mask_visible = 2131886375;
    public static final int path_password_strike_through = 2131886376;
    public static final int payment_confirmation = 2131886378;
    public static final int profile_name = 2131886403;
    public static final int profile_plugin = 2131886404;
    public static final int profiles = 2131886405;
    public static final int proxied_apps = 2131886407;
    public static final int proxied_apps_mode = 2131886408;
    public static final int proxied_apps_summary = 2131886409;
    public static final int proxy = 2131886410;
    public static final int proxy_empty = 2131886411;
    /**
     * quarter (2131886413), month (2131886327) and year (2131886503) are separate entries from
     * GoodsQuarter, GoodsMonth and GoodsYear near the top, each with its own id.
     */
    public static final int quarter = 2131886413;
    public static final int quick_toggle = 2131886414;
    public static final int remote_dns = 2131886419;
    public static final int remote_port = 2131886420;
    public static final int search_menu_title = 2131886429;
    /**
     * send_email (2131886434) is a different id from sendEmail (2131886432) and sendEmailExist
     * (2131886433), which are declared further down. The capital E sorts before the underscore,
     * which gives those two the lower values.
     */
    public static final int send_email = 2131886434;
    public static final int service_proxy = 2131886442;
    public static final int service_transproxy = 2131886443;
    public static final int service_vpn = 2131886445;
    public static final int start_service_default = 2131886454;
    public static final int store_card_confirmation = 2131886461;
    public static final int store_card_success = 2131886462;
    public static final int stored_card = 2131886463;
    public static final int tcp_fastopen_summary = 2131886468;
    public static final int text_no = 2131886472;
    public static final int text_yes = 2131886473;
    public static final int title_brick = 2131886479;
    public static final int title_local_payment = 2131886480;
    public static final int title_mint = 2131886481;
    public static final int title_mobiamo = 2131886482;
    public static final int title_pwlocal = 2131886483;
    public static final int total = 2131886485;
    public static final int udp_dns = 2131886487;
    public static final int udp_dns_summary = 2131886488;
    public static final int udp_fallback = 2131886489;
    public static final int undo = 2131886490;
    public static final int use_a_new_card = 2131886494;
    public static final int v7_preference_off = 2131886497;
    public static final int v7_preference_on = 2131886498;
    public static final int year = 2131886503;
    public static final int faq = 2131886252;
    /**
     * faq_url is declared as a string resource like faq beside it, so it is read with a string
     * lookup and comes back as text. Its id 2131886253 follows faq at 2131886252.
     */
    public static final int faq_url = 2131886253;
    public static final int outMode = 2131886370;
    public static final int fullMode = 2131886259;
    public static final int bank_address_1 = 2131886159;
    public static final int bank_address_2 = 2131886160;
    public static final int cleartext_http_warning = 2131886180;
    public static final int close = 2131886181;
    /**
     * The common_google_play_services_ entries run without a gap from 2131886182 to 2131886196 in
     * declaration order. common_open_on_phone and the two common_signin_button_ entries continue
     * the run to 2131886199.
     */
    public static final int common_google_play_services_enable_button = 2131886182;
    public static final int common_google_play_services_enable_text = 2131886183;
    public static final int common_google_play_services_enable_title = 2131886184;
    public static final int common_google_play_services_install_button = 2131886185;
    public static final int common_google_play_services_install_text = 2131886186;
    public static final int common_google_play_services_install_title = 2131886187;
    public static final int common_google_play_services_notification_channel_name = 2131886188;
    public static final int common_google_play_services_notification_ticker = 2131886189;
    public static final int common_google_play_services_unknown_issue = 2131886190;
    public static final int common_google_play_services_unsupported_text = 2131886191;
    public static final int common_google_play_services_update_button = 2131886192;
    public static final int common_google_play_services_update_text = 2131886193;
    public static final int common_google_play_services_update_title = 2131886194;
    public static final int common_google_play_services_updating_text = 2131886195;
    public static final int common_google_play_services_wear_update_text = 2131886196;
    public static final int common_open_on_phone = 2131886197;
    public static final int common_signin_button_text = 2131886198;
    public static final int common_signin_button_text_long = 2131886199;
    public static final int confirmation_message = 2131886203;
    public static final int contents = 2131886212;
    public static final int delete_card_confirmation = 2131886220;
    public static final int description_message = 2131886222;
    public static final int exit_login = 2131886247;
    public static final int feedback = 2131886254;
    public static final int gcm_fallback_notification_channel_label = 2131886260;
    public static final int getNewVersion = 2131886261;
    /**
     * The nine library_android_database_sqlcipher_ entries run from 2131886312 to 2131886320. Even
     * isOpenSource and libraryVersion are string resources here, so they are read as text.
     */
    public static final int library_android_database_sqlcipher_author = 2131886312;
    public static final int library_android_database_sqlcipher_authorWebsite = 2131886313;
    public static final int library_android_database_sqlcipher_isOpenSource = 2131886314;
    public static final int library_android_database_sqlcipher_libraryDescription = 2131886315;
    public static final int library_android_database_sqlcipher_libraryName = 2131886316;
    public static final int library_android_database_sqlcipher_libraryVersion = 2131886317;
    public static final int library_android_database_sqlcipher_libraryWebsite = 2131886318;
    public static final int library_android_database_sqlcipher_licenseLink = 2131886319;
    public static final int library_android_database_sqlcipher_repositoryLink = 2131886320;
    /**
     * month_1_full breaks the pairing: month_1 is 2131886328 but month_1_full is 2131886335. After
     * month_1, the names month_10 to month_12_full, whose next character is a digit, sort before
     * month_1_ with its underscore.
     */
    public static final int month_10_full = 2131886330;
    public static final int month_11_full = 2131886332;
    public static final int month_12_full = 2131886334;
    public static final int month_1_full = 2131886335;
    public static final int month_2_full = 2131886337;
    public static final int month_3_full = 2131886339;
    public static final int month_4_full = 2131886341;
    public static final int month_5_full = 2131886343;
    public static final int month_6_full = 2131886345;
    public static final int month_7_full = 2131886347;
    public static final int month_8_full = 2131886349;
    public static final int month_9_full = 2131886351;
    public static final int need_some_help = 2131886355;
    public static final int not_connected = 2131886363;
    public static final int plugin_configure = 2131886389;
    public static final int plugin_disabled = 2131886390;
    public static final int port_local_dns = 2131886393;
    public static final int port_proxy = 2131886394;
    public static final int port_transproxy = 2131886395;
    public static final int reboot_required = 2131886415;
    public static final int route_entry_bypass_chn = 2131886422;
    public static final int route_entry_bypass_lan = 2131886423;
    public static final int route_entry_bypass_lan_chn = 2131886424;
    public static final int route_entry_chinalist = 2131886425;
    public static final int route_entry_gfwlist = 2131886426;
    public static final int sendEmail = 2131886432;
    public static final int sendEmailExist = 2131886433;
    /**
     * service_mode (2131886438) precedes its three suffixed forms, 2131886439 to 2131886441, and
     * service_proxy at 2131886442 comes after them since m sorts before p. service_vpn at
     * 2131886445 is a different id from service_mode_vpn.
     */
    public static final int service_mode = 2131886438;
    public static final int service_mode_proxy = 2131886439;
    public static final int service_mode_transproxy = 2131886440;
    public static final int service_mode_vpn = 2131886441;
    public static final int settings = 2131886446;
    public static final int share = 2131886447;
    public static final int share_over_lan = 2131886448;
    /**
     * stop (2131886458), stop_service (2131886459) and stopping (2131886460) are three distinct
     * ids, in that order because the underscore sorts before p.
     */
    public static final int stop_service = 2131886459;
    public static final int stopping = 2131886460;
    public static final int summary_collapsed_preference_list = 2131886465;
    public static final int tcp_fastopen_failure = 2131886467;
    public static final int tcp_fastopen_summary_unsupported = 2131886469;
    public static final int term_alert = 2131886470;
    public static final int terms = 2131886471;
    /**
     * timeout_connnection is spelled with three n's as it stands, and references must match it.
     * Its id is 2131886474.
     */
    public static final int timeout_connnection = 2131886474;
    /**
     * tip1, tip2 and tip3 take 2131886475 to 2131886477, directly before title at 2131886478.
     */
    public static final int tip1 = 2131886475;
    public static final int tip2 = 2131886476;
    public static final int tip3 = 2131886477;
    public static final int toggle_service_state = 2131886484;
    /**
     * vpn_connected, vpn_error and vpn_permission_denied hold the adjacent values 2131886500 to
     * 2131886502. yellow at 2131886504 is the largest value in the class.
     */
    public static final int vpn_connected = 2131886500;
    public static final int vpn_permission_denied = 2131886502;
}

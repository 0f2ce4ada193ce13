package au.com.elrafen.debugdrawer.timber;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 0x7f030037;

    public static final int drawerLayoutStyle = 0x7f0301ad;

    public static final int elevation = 0x7f0301b8;

    public static final int font = 0x7f03021d;

    public static final int fontProviderAuthority = 0x7f03021f;

    public static final int fontProviderCerts = 0x7f030220;

    public static final int fontProviderFetchStrategy = 0x7f030222;

    public static final int fontProviderFetchTimeout = 0x7f030223;

    public static final int fontProviderPackage = 0x7f030224;

    public static final int fontProviderQuery = 0x7f030225;

    public static final int fontStyle = 0x7f030227;

    public static final int fontVariationSettings = 0x7f030228;

    public static final int fontWeight = 0x7f030229;

    public static final int ttcIndex = 0x7f03051b;

    private attr() {}
  }

  public static final class color {
    public static final int androidx_core_ripple_material_light = 0x7f05001b;

    public static final int androidx_core_secondary_text_default_material_light = 0x7f05001c;

    public static final int log_accent_debug = 0x7f050077;

    public static final int log_accent_error = 0x7f050078;

    public static final int log_accent_info = 0x7f050079;

    public static final int log_accent_unknown = 0x7f05007a;

    public static final int log_accent_warn = 0x7f05007b;

    public static final int log_background = 0x7f05007c;

    public static final int log_level_text = 0x7f05007d;

    public static final int notification_action_color_filter = 0x7f05030c;

    public static final int notification_icon_bg_color = 0x7f05030d;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f06005a;

    public static final int compat_button_inset_vertical_material = 0x7f06005b;

    public static final int compat_button_padding_horizontal_material = 0x7f06005c;

    public static final int compat_button_padding_vertical_material = 0x7f06005d;

    public static final int compat_control_corner_material = 0x7f06005e;

    public static final int compat_notification_large_icon_max_height = 0x7f06005f;

    public static final int compat_notification_large_icon_max_width = 0x7f060060;

    public static final int def_drawer_elevation = 0x7f060061;

    public static final int drawerHorizontalPadding = 0x7f060096;

    public static final int drawerVerticalPadding = 0x7f060097;

    public static final int notification_action_icon_size = 0x7f060318;

    public static final int notification_action_text_size = 0x7f060319;

    public static final int notification_big_circle_margin = 0x7f06031a;

    public static final int notification_content_margin_start = 0x7f06031b;

    public static final int notification_large_icon_height = 0x7f06031c;

    public static final int notification_large_icon_width = 0x7f06031d;

    public static final int notification_main_column_padding_top = 0x7f06031e;

    public static final int notification_media_narrow_margin = 0x7f06031f;

    public static final int notification_right_icon_size = 0x7f060320;

    public static final int notification_right_side_padding_top = 0x7f060321;

    public static final int notification_small_icon_background_padding = 0x7f060322;

    public static final int notification_small_icon_size_as_large = 0x7f060323;

    public static final int notification_subtext_size = 0x7f060324;

    public static final int notification_top_pad = 0x7f060325;

    public static final int notification_top_pad_large_text = 0x7f060326;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f0700fa;

    public static final int notification_bg = 0x7f0700fb;

    public static final int notification_bg_low = 0x7f0700fc;

    public static final int notification_bg_low_normal = 0x7f0700fd;

    public static final int notification_bg_low_pressed = 0x7f0700fe;

    public static final int notification_bg_normal = 0x7f0700ff;

    public static final int notification_bg_normal_pressed = 0x7f070100;

    public static final int notification_icon_background = 0x7f070101;

    public static final int notification_template_icon_bg = 0x7f070103;

    public static final int notification_template_icon_low_bg = 0x7f070104;

    public static final int notification_tile_bg = 0x7f070105;

    public static final int notify_panel_notification_icon_bg = 0x7f070106;

    private drawable() {}
  }

  public static final class id {
    public static final int accessibility_action_clickable_span = 0x7f080012;

    public static final int accessibility_custom_action_0 = 0x7f080013;

    public static final int accessibility_custom_action_1 = 0x7f080014;

    public static final int accessibility_custom_action_10 = 0x7f080015;

    public static final int accessibility_custom_action_11 = 0x7f080016;

    public static final int accessibility_custom_action_12 = 0x7f080017;

    public static final int accessibility_custom_action_13 = 0x7f080018;

    public static final int accessibility_custom_action_14 = 0x7f080019;

    public static final int accessibility_custom_action_15 = 0x7f08001a;

    public static final int accessibility_custom_action_16 = 0x7f08001b;

    public static final int accessibility_custom_action_17 = 0x7f08001c;

    public static final int accessibility_custom_action_18 = 0x7f08001d;

    public static final int accessibility_custom_action_19 = 0x7f08001e;

    public static final int accessibility_custom_action_2 = 0x7f08001f;

    public static final int accessibility_custom_action_20 = 0x7f080020;

    public static final int accessibility_custom_action_21 = 0x7f080021;

    public static final int accessibility_custom_action_22 = 0x7f080022;

    public static final int accessibility_custom_action_23 = 0x7f080023;

    public static final int accessibility_custom_action_24 = 0x7f080024;

    public static final int accessibility_custom_action_25 = 0x7f080025;

    public static final int accessibility_custom_action_26 = 0x7f080026;

    public static final int accessibility_custom_action_27 = 0x7f080027;

    public static final int accessibility_custom_action_28 = 0x7f080028;

    public static final int accessibility_custom_action_29 = 0x7f080029;

    public static final int accessibility_custom_action_3 = 0x7f08002a;

    public static final int accessibility_custom_action_30 = 0x7f08002b;

    public static final int accessibility_custom_action_31 = 0x7f08002c;

    public static final int accessibility_custom_action_4 = 0x7f08002d;

    public static final int accessibility_custom_action_5 = 0x7f08002e;

    public static final int accessibility_custom_action_6 = 0x7f08002f;

    public static final int accessibility_custom_action_7 = 0x7f080030;

    public static final int accessibility_custom_action_8 = 0x7f080031;

    public static final int accessibility_custom_action_9 = 0x7f080032;

    public static final int action_container = 0x7f08003e;

    public static final int action_divider = 0x7f080040;

    public static final int action_image = 0x7f080041;

    public static final int action_text = 0x7f080048;

    public static final int actions = 0x7f080049;

    public static final int async = 0x7f08005d;

    public static final int blocking = 0x7f08006f;

    public static final int chronometer = 0x7f080090;

    public static final int debugDrawerId = 0x7f0800b0;

    public static final int debugDrawerScrollId = 0x7f0800b1;

    public static final int debug_log_level = 0x7f0800b2;

    public static final int debug_log_message = 0x7f0800b3;

    public static final int debug_log_tag = 0x7f0800b4;

    public static final int dialog_button = 0x7f0800c1;

    public static final int forever = 0x7f0800f2;

    public static final int icon = 0x7f080107;

    public static final int icon_group = 0x7f080109;

    public static final int info = 0x7f080115;

    public static final int italic = 0x7f080119;

    public static final int line1 = 0x7f080123;

    public static final int line3 = 0x7f080124;

    public static final int normal = 0x7f08017e;

    public static final int notification_background = 0x7f080180;

    public static final int notification_main_column = 0x7f080181;

    public static final int notification_main_column_container = 0x7f080182;

    public static final int right_icon = 0x7f0801b9;

    public static final int right_side = 0x7f0801ba;

    public static final int tag_accessibility_actions = 0x7f080204;

    public static final int tag_accessibility_clickable_spans = 0x7f080205;

    public static final int tag_accessibility_heading = 0x7f080206;

    public static final int tag_accessibility_pane_title = 0x7f080207;

    public static final int tag_screen_reader_focusable = 0x7f08020b;

    public static final int tag_transition_group = 0x7f08020d;

    public static final int tag_unhandled_key_event_manager = 0x7f08020e;

    public static final int tag_unhandled_key_listeners = 0x7f08020f;

    public static final int text = 0x7f080211;

    public static final int text2 = 0x7f080212;

    public static final int time = 0x7f080221;

    public static final int title = 0x7f080222;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f090047;

    private integer() {}
  }

  public static final class layout {
    public static final int custom_dialog = 0x7f0b002a;

    public static final int drawer_content = 0x7f0b003c;

    public static final int drawer_key = 0x7f0b003d;

    public static final int drawer_module_title = 0x7f0b003e;

    public static final int drawer_value = 0x7f0b003f;

    public static final int list_item_log = 0x7f0b0045;

    public static final int notification_action = 0x7f0b007c;

    public static final int notification_action_tombstone = 0x7f0b007d;

    public static final int notification_template_custom_big = 0x7f0b0084;

    public static final int notification_template_icon_group = 0x7f0b0085;

    public static final int notification_template_part_chronometer = 0x7f0b0089;

    public static final int notification_template_part_time = 0x7f0b008a;

    private layout() {}
  }

  public static final class string {
    public static final int drawer_deviceInfo_api = 0x7f11004e;

    public static final int drawer_deviceInfo_density = 0x7f11004f;

    public static final int drawer_deviceInfo_make = 0x7f110050;

    public static final int drawer_deviceInfo_model = 0x7f110051;

    public static final int drawer_deviceInfo_resolution = 0x7f110052;

    public static final int drawer_deviceInfo_title = 0x7f110053;

    public static final int drawer_logsButton = 0x7f110054;

    public static final int drawer_logsClose = 0x7f110055;

    public static final int drawer_logsFollow = 0x7f110056;

    public static final int drawer_logsShare = 0x7f110057;

    public static final int drawer_logsTitle = 0x7f110058;

    public static final int drawer_title = 0x7f110059;

    public static final int status_bar_notification_info_overflow = 0x7f1100fd;

    private string() {}
  }

  public static final class style {
    public static final int None = 0x7f12014a;

    public static final int TextAppearance_Compat_Notification = 0x7f1201f7;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f1201f8;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1201fa;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f1201fd;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f1201ff;

    public static final int Theme_DebugDrawer = 0x7f12025a;

    public static final int Theme_DebugDrawer_Dialog = 0x7f12025b;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f12036b;

    public static final int Widget_Compat_NotificationActionText = 0x7f12036c;

    public static final int Widget_DebugDrawer_RowTitle = 0x7f12036d;

    public static final int Widget_DebugDrawer_RowValue = 0x7f12036e;

    public static final int Widget_DebugDrawer_RowWidget = 0x7f12036f;

    public static final int Widget_DebugDrawer_Spinner = 0x7f120370;

    private style() {}
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f030037,
      0x7f030299
    };

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_color = 0;

    public static final int ColorStateListItem_android_lStar = 2;

    public static final int ColorStateListItem_alpha = 3;

    public static final int ColorStateListItem_lStar = 4;

    public static final int[] DrawerLayout = {
      0x7f0301b8
    };

    public static final int DrawerLayout_elevation = 0;

    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f03021d, 0x7f030227, 0x7f030228,
      0x7f030229, 0x7f03051b
    };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int[] FontFamily = {
      0x7f03021f, 0x7f030220, 0x7f030221, 0x7f030222,
      0x7f030223, 0x7f030224, 0x7f030225, 0x7f030226
    };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFallbackQuery = 2;

    public static final int FontFamily_fontProviderFetchStrategy = 3;

    public static final int FontFamily_fontProviderFetchTimeout = 4;

    public static final int FontFamily_fontProviderPackage = 5;

    public static final int FontFamily_fontProviderQuery = 6;

    public static final int FontFamily_fontProviderSystemFontFamily = 7;

    public static final int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;

    public static final int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
      0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
      0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_type = 2;

    private styleable() {}
  }

  public static final class xml {
    public static final int paths = 0x7f140003;

    private xml() {}
  }
}

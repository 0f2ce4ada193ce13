package io.ixvalor.androidads;

public final class R {
  private R() {}

  public static final class color {
    public static final int colorAccent = 2131034164;

    public static final int colorPrimary = 2131034167;

    public static final int colorPrimaryDark = 2131034168;

    private color() {}
  }

  public static final class dimen {
    public static final int fab_margin = 2131099800;

    private dimen() {}
  }

  public static final class id {
    public static final int action_settings;

    public static final int autonative_view_1 = 2131230818;

    public static final int button_id = 2131230845;

    public static final int fab = 2131230948;

    public static final int linearlayout = 2131231014;

    public static final int main_content = 2131231020;

    public static final int toolbar = 2131231271;

    static {
      action_settings = 2131230791;
    }

    private id() {}
  }

  public static final class layout {
    public static final int activity_main;

    public static final int auto_native_example = 2131427362;

    public static final int content_main = 2131427369;

    static {
      activity_main = 2131427358;
    }

    private layout() {}
  }

  public static final class menu {
    public static final int menu_main;

    static {
      menu_main = 2131558400;
    }

    private menu() {}
  }

  public static final class style {
    public static final int AppTheme = 2131886091;

    public static final int AppTheme_AppBarOverlay = 2131886092;

    public static final int AppTheme_NoActionBar = 2131886093;

    public static final int AppTheme_PopupOverlay = 2131886094;

    private style() {}
  }
}

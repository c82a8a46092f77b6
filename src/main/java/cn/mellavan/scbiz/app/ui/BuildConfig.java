package cn.mellavan.scbiz.app.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.mellavan.scbiz.app.ui.cy";
  public static final String BUILD_TYPE = "cy";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 738;
  public static final String VERSION_NAME = "0.738";
}

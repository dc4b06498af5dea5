package pws.nactus;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "pws.nactus.aim178841";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aim178841";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "6.10.12";
  public static final String AUTHORITY = "pws.nactus.exampleinst.provider";
  public static final String AppName = "Example Tutorial Centre";
  public static final int logo_id = R.drawable.logo_anand_aim;
  public static final String terms_condition = "By using Sample Classes, you agree to our Terms of Services and Privacy Policy";
}

/*
 * Build constants: application id, release build type, empty flavor, version code 15 and name
 * "2.4", debug off, and target SDK 28.
 */
package app.config;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.fenverix.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.4";
  public static final boolean DEBUG_MODE = false;
  public static final int TARGET_SDK = 28;
}

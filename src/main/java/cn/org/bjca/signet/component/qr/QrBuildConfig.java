/*
 * Build-time constants for the QR library: a release build with debugging off, under the package
 * name shown.
 */
package cn.org.bjca.signet.component.qr;

public final class QrBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.org.bjca.signet.component.qr";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}

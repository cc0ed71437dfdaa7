package com.callerex.gsl.gslsaascore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.callerex.gsl.gslsaascore";
  @Deprecated
  public static final String APPLICATION_ID = "com.callerex.gsl.gslsaascore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "5.8.3.1";
  public static final String SAAS_VERSION = "5.8.3.1";
}

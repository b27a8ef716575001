package com.draralia.privacy.policy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.draralia.privacy.policy";
  public static final String LIBRARY_PACKAGE_NAME = "com.draralia.privacy.policy";
  public static final String DOMAIN = "https://cdn.vendor.example/privacy-policy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.19";
}

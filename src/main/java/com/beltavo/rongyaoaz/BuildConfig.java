package com.beltavo.rongyaoaz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beltavo.rongyaoaz";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.0.177026";
  public static final int VERSION_CODE = 177026;
}

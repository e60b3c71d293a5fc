package com.esri.bao.baomobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.esri.bao.baomobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 25025313;
  public static final String VERSION_NAME = "25.2.1";
}

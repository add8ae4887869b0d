package de.sydatia.eisprungkalender;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.sydatia.eisprungkalender";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2025090414;
  public static final String VERSION_NAME = "3.8.0";
  public static final String CONSENT_HANDLER_PRIVACY_MANAGER_ID = "YOUR_PRIVACY_MANAGER_ID";
  public static final int CONSENT_HANDLER_PROPERTY_ID = 0;
  public static final String CONSENT_HANDLER_PROPERTY_NAME = "de.sydatia.eisprungkalender";
  public static final String GA_TRACKING_KEY = "YOUR_GA_TRACKING_KEY";
  public static final String SYDATIA_SETTINGS_URL = "https://config.example/apps/settings-android.json";
}

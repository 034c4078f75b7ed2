package com.zoho.iot.smartview;

/**
 * Holds the class-key name of {@link SmartViewViewModel} for the lazy map binding.
 */
public final class SmartViewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Keeps the type referenced so the key name remains valid.
   */
  static SmartViewViewModel keepFieldType;

  /**
   * Must match the fully qualified class name.
   */
  public static String lazyClassKeyName = "com.zoho.iot.smartview.SmartViewViewModel";
}

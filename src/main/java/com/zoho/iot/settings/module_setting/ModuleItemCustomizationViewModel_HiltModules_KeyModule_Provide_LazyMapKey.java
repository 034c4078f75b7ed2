package com.zoho.iot.settings.module_setting;

/**
 * Holds the class-key name of {@link ModuleItemCustomizationViewModel} for the lazy map binding.
 */
public final class ModuleItemCustomizationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This field keeps the view model type referenced so the key name below matches a kept class.
   */
  static ModuleItemCustomizationViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name used as the lazy key; update it on rename or move.
   */
  public static String lazyClassKeyName = "com.zoho.iot.settings.module_setting.ModuleItemCustomizationViewModel";
}

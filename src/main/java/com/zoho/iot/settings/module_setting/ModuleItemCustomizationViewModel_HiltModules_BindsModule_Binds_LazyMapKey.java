package com.zoho.iot.settings.module_setting;

/**
 * Holds the class-key name of {@link ModuleItemCustomizationViewModel} for the lazy map binding.
 */
public final class ModuleItemCustomizationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This field keeps the view model type referenced so the class-key name below still matches a
   * class that is kept.
   */
  static ModuleItemCustomizationViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name used as the lazy key; a rename or move has to update
   * this string.
   */
  public static String lazyClassKeyName = "com.zoho.iot.settings.module_setting.ModuleItemCustomizationViewModel";
}

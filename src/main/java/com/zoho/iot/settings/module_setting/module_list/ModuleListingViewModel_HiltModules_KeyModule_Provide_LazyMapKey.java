package com.zoho.iot.settings.module_setting.module_list;

/**
 * Holds the class-key name of {@link ModuleListingViewModel} for the lazy map binding.
 */
public final class ModuleListingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Keeps the view model type referenced for the key name below.
   */
  static ModuleListingViewModel keepFieldType;

  /**
   * Must match the fully qualified class name of the keyed view model.
   */
  public static String lazyClassKeyName = "com.zoho.iot.settings.module_setting.module_list.ModuleListingViewModel";
}

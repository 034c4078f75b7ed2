package com.zoho.iot.settings.module_setting.module_list;

/**
 * Holds the class-key name of {@link ModuleListingViewModel} for the lazy map binding.
 */
public final class ModuleListingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This field keeps the view model type referenced so the key name stays valid.
   */
  static ModuleListingViewModel keepFieldType;

  /**
   * Must match the fully qualified class name; keep it in step with renames.
   */
  public static String lazyClassKeyName = "com.zoho.iot.settings.module_setting.module_list.ModuleListingViewModel";
}

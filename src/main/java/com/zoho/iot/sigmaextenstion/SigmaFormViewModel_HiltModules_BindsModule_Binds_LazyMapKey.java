package com.zoho.iot.sigmaextenstion;

/**
 * Holds the class-key name of {@link SigmaFormViewModel} for the lazy map binding.
 */
public final class SigmaFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Keeps the class referenced so the key name stays resolvable.
   */
  static SigmaFormViewModel keepFieldType;

  /**
   * Must equal the class's fully qualified name.
   */
  public static String lazyClassKeyName = "com.zoho.iot.sigmaextenstion.SigmaFormViewModel";
}

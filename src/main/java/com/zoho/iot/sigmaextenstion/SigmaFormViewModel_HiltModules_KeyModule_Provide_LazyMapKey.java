package com.zoho.iot.sigmaextenstion;

/**
 * Holds the class-key name of {@link SigmaFormViewModel} for the lazy map binding.
 */
public final class SigmaFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Keeps the class referenced for the key name.
   */
  static SigmaFormViewModel keepFieldType;

  /**
   * Must equal the class's fully qualified name.
   */
  public static String lazyClassKeyName = "com.zoho.iot.sigmaextenstion.SigmaFormViewModel";
}

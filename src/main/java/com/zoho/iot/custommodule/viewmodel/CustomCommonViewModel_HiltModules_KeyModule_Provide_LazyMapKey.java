/*
 * Stores the lazy map key of the KeyModule entry as a class-name string, while the typed field
 * keeps that class referenced.
 */
package com.zoho.iot.custommodule.viewmodel;

public final class CustomCommonViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CustomCommonViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.custommodule.viewmodel.CustomCommonViewModel";
}

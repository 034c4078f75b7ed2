/*
 * Gives the KeyModule entry's class key as a string, alongside an unassigned static
 * GlobalSearchViewModel field.
 */
package com.zoho.iot.global_search;

public final class GlobalSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.global_search.GlobalSearchViewModel";

  static GlobalSearchViewModel keepFieldType;
}

/*
 * Stores the KeyModule lazy key as a class-name string, and the field keeps its type referenced.
 */
package com.zoho.iot.customviews;

public final class CustomViewListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CustomViewListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.customviews.CustomViewListViewModel";
}

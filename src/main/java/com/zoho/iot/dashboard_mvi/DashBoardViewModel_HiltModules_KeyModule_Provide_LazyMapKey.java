/*
 * Stores the KeyModule lazy key as a class-name string, and the field keeps its type referenced.
 */
package com.zoho.iot.dashboard_mvi;

public final class DashBoardViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DashBoardViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.dashboard_mvi.DashBoardViewModel";
}

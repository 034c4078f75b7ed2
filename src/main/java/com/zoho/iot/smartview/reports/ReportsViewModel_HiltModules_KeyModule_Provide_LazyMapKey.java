/*
 * ReportsViewModel's full name for the provide() key; must track renames.
 */
package com.zoho.iot.smartview.reports;

public final class ReportsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ReportsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.smartview.reports.ReportsViewModel";
}

/*
 * Records the fully qualified class name that keys the KeyModule map entry.
 */
package com.zoho.iot.reports;

public final class ReportsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.reports.ReportsViewModel";

  static ReportsViewModel keepFieldType;
}

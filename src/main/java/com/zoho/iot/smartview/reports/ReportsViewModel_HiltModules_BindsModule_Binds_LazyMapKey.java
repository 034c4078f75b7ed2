/*
 * Stores ReportsViewModel's fully qualified name; the string must change if the class moves.
 */
package com.zoho.iot.smartview.reports;

public final class ReportsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ReportsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.smartview.reports.ReportsViewModel";
}

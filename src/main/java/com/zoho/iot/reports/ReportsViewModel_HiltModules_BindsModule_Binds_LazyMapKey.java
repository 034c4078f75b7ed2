/*
 * Records the fully qualified class name that keys the BindsModule map entry.
 */
package com.zoho.iot.reports;

public final class ReportsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.reports.ReportsViewModel";

  static ReportsViewModel keepFieldType;
}

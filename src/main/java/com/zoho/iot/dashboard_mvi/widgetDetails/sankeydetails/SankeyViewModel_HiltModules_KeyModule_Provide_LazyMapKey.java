/*
 * Records SankeyViewModel's fully qualified name as the string key for the KeyModule map entry,
 * plus a field typed to that class.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails;

public final class SankeyViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static SankeyViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyViewModel";
}

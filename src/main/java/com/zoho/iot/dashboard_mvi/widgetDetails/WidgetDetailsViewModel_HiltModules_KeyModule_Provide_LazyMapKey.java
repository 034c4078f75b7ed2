/*
 * Class-name string used as the lazy map key for WidgetDetailsViewModel's KeyModule entry.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails;

public final class WidgetDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WidgetDetailsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailsViewModel";
}

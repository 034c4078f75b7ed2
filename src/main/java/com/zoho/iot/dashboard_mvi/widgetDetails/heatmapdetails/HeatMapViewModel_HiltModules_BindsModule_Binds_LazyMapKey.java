/*
 * Class-name string serving as the lazy map key for HeatMapViewModel's BindsModule entry.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails;

public final class HeatMapViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HeatMapViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapViewModel";
}

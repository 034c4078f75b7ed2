/*
 * Records TimeLineViewModel's fully qualified name as the string key for the BindsModule map
 * entry, plus a field typed to that class.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails;

public final class TimeLineViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static TimeLineViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineViewModel";
}

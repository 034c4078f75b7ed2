/*
 * Gives the BindsModule entry's class key as a string, with an unassigned static LocationViewModel
 * field.
 */
package com.zoho.iot.location;

public final class LocationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.location.LocationViewModel";

  static LocationViewModel keepFieldType;
}

/*
 * Holds, as a string, the class key that KeyModule uses for AlarmListViewModel.
 */
package com.zoho.iot.deviceList.viewmodel;

public final class AlarmListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AlarmListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.deviceList.viewmodel.AlarmListViewModel";
}

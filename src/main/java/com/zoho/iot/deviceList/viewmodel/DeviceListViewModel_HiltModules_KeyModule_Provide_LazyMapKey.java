/*
 * Holds, as a string, the class key that KeyModule uses for DeviceListViewModel.
 */
package com.zoho.iot.deviceList.viewmodel;

public final class DeviceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DeviceListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.deviceList.viewmodel.DeviceListViewModel";
}

/*
 * Holds, as a string, the class key that BindsModule uses for MainViewModel.
 */
package com.zoho.iot.deviceList.viewmodel;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.deviceList.viewmodel.MainViewModel";
}

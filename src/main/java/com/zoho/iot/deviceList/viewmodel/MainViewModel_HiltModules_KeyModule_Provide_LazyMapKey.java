/*
 * Holds, as a string, the class key that KeyModule uses for MainViewModel.
 */
package com.zoho.iot.deviceList.viewmodel;

public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.deviceList.viewmodel.MainViewModel";
}

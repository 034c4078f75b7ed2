/*
 * Keeps the class name that keys BindsModule's map entry, plus a static MenuMoreViewModel field.
 */
package com.zoho.iot.moremenuitems;

public final class MenuMoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.moremenuitems.MenuMoreViewModel";

  static MenuMoreViewModel keepFieldType;
}

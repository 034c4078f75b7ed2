/*
 * Records the fully qualified class name that keys the BindsModule map entry, along with a static
 * field typed to that class.
 */
package com.zoho.iot.moremenuitems;

public final class EditMenuMoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.moremenuitems.EditMenuMoreViewModel";

  static EditMenuMoreViewModel keepFieldType;
}

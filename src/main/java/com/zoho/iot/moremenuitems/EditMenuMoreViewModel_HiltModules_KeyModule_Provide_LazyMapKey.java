/*
 * Records the class name string that keys KeyModule's map entry, along with a static field typed
 * to that class.
 */
package com.zoho.iot.moremenuitems;

public final class EditMenuMoreViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.moremenuitems.EditMenuMoreViewModel";

  static EditMenuMoreViewModel keepFieldType;
}

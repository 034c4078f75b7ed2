/*
 * Stores AssignUserViewmodel's fully qualified name; it must change if the class moves.
 */
package com.zoho.iot.user;

public final class AssignUserViewmodel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AssignUserViewmodel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.user.AssignUserViewmodel";
}

/*
 * AssignUserViewmodel's full name for the provide() key; must track renames.
 */
package com.zoho.iot.user;

public final class AssignUserViewmodel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AssignUserViewmodel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.user.AssignUserViewmodel";
}

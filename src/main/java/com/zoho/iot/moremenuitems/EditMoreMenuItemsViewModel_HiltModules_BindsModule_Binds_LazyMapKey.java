/*
 * Stores the class name that keys the BindsModule map entry, plus a static field typed to
 * EditMoreMenuItemsViewModel.
 */
package com.zoho.iot.moremenuitems;

public final class EditMoreMenuItemsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.moremenuitems.EditMoreMenuItemsViewModel";

  static EditMoreMenuItemsViewModel keepFieldType;
}

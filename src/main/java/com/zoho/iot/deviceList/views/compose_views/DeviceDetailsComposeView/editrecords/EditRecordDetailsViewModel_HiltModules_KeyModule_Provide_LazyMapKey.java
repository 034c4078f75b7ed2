/*
 * Key holder for the KeyModule entry, with the same class-name string and a static field typed to
 * the view model.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords;

public final class EditRecordDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EditRecordDetailsViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords.EditRecordDetailsViewModel";
}

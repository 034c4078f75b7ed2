/*
 * Carries the map key for the BindsModule entry as a string holding the view model's fully
 * qualified class name, along with a static field typed to that view model.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords;

public final class EditRecordDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EditRecordDetailsViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords.EditRecordDetailsViewModel";
}

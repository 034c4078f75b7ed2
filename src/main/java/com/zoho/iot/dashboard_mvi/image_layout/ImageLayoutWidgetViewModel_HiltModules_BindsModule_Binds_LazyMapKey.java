/*
 * Holds the class-name string that serves as the lazy map key for the BindsModule entry of
 * ImageLayoutWidgetViewModel.
 */
package com.zoho.iot.dashboard_mvi.image_layout;

public final class ImageLayoutWidgetViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ImageLayoutWidgetViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutWidgetViewModel";
}

/*
 * Holds the class-name string that serves as the lazy map key for the KeyModule entry of
 * ImageLayoutWidgetViewModel.
 */
package com.zoho.iot.dashboard_mvi.image_layout;

public final class ImageLayoutWidgetViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ImageLayoutWidgetViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutWidgetViewModel";
}

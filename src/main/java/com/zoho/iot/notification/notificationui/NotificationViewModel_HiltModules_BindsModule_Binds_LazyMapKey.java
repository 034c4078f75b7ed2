/*
 * Records, as a string, the fully qualified class name that keys the BindsModule map entry.
 */
package com.zoho.iot.notification.notificationui;

public final class NotificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.notification.notificationui.NotificationViewModel";

  static NotificationViewModel keepFieldType;
}

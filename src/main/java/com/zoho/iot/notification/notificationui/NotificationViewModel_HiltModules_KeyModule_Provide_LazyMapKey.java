/*
 * Records, as a string, the fully qualified class name that keys the KeyModule map entry.
 */
package com.zoho.iot.notification.notificationui;

public final class NotificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.notification.notificationui.NotificationViewModel";

  static NotificationViewModel keepFieldType;
}

/*
 * Stores ZSettingsViewModel's class name as a string map key; keepFieldType keeps the type
 * referenced.
 */
package com.zoho.iot.settings;

public final class ZSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
 static ZSettingsViewModel keepFieldType;

 public static String lazyClassKeyName = "com.zoho.iot.settings.ZSettingsViewModel";
}

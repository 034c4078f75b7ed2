/*
 * Stores TimeZoneViewModel's class name as a string map key; keepFieldType keeps the type
 * referenced.
 */
package com.zoho.iot.settings;

public final class TimeZoneViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
 static TimeZoneViewModel keepFieldType;

 public static String lazyClassKeyName = "com.zoho.iot.settings.TimeZoneViewModel";
}

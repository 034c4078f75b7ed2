/*
 * Stores MapsViewModel's class name as a string map key; keepFieldType keeps the type referenced.
 */
package com.zoho.iot.screens.maps;

public final class MapsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
 static MapsViewModel keepFieldType;

 public static String lazyClassKeyName = "com.zoho.iot.screens.maps.MapsViewModel";
}

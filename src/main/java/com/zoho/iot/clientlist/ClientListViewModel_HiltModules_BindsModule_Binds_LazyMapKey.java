/*
 * Fully qualified class name that serves as the lazy map key for BindsModule's binding.
 */
package com.zoho.iot.clientlist;

public final class ClientListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "com.zoho.iot.clientlist.ClientListViewModel";

  @SuppressWarnings("unused")
  static ClientListViewModel keepFieldType;
}

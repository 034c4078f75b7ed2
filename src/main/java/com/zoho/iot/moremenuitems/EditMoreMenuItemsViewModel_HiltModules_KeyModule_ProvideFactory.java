/*
 * Factory for KeyModule's boolean entry. The create method returns a single instance kept in a
 * nested holder class, so it is built only when first requested. The get method boxes provide's
 * result, and provide forwards to KeyModule.provide, which returns true.
 */
package com.zoho.iot.moremenuitems;

import dagger.internal.Factory;

public final class EditMoreMenuItemsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditMoreMenuItemsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditMoreMenuItemsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final EditMoreMenuItemsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditMoreMenuItemsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

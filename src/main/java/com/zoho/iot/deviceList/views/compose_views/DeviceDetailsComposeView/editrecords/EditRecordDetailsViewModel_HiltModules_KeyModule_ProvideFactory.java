/*
 * Dagger factory for the Boolean that KeyModule contributes. get() and the static provide() both
 * defer to KeyModule.provide(), which returns true. create() hands back one shared instance kept
 * in a nested holder class.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords;

import dagger.internal.Factory;

public final class EditRecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditRecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditRecordDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only on first access, so the single instance is built on the
   * first create() call.
   */
  private static final class InstanceHolder {
    static final EditRecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditRecordDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

/*
 * Builds SigmaFormViewModel objects for Dagger through its no-argument constructor. With no
 * providers to hold, create() returns one shared factory from the holder class, while each get()
 * still makes a new view model.
 */
package com.zoho.iot.sigmaextenstion;

import dagger.internal.Factory;

public final class SigmaFormViewModel_Factory implements Factory<SigmaFormViewModel> {
  @Override
  public SigmaFormViewModel get() {
    return newInstance();
  }

  public static SigmaFormViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SigmaFormViewModel newInstance() {
    return new SigmaFormViewModel();
  }

  private static final class InstanceHolder {
    static final SigmaFormViewModel_Factory INSTANCE = new SigmaFormViewModel_Factory();
  }
}

/*
 * Supplies MapsRepository from APIModule.INSTANCE through a factory with no fields. One instance,
 * created lazily by the holder class, serves every create() call.
 */
package com.zoho.iot.di;

import com.zoho.iot.screens.maps.MapsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideMapsRepositoryFactory implements Factory<MapsRepository> {
  @Override
  public MapsRepository get() {
    return provideMapsRepository();
  }

  public static APIModule_ProvideMapsRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapsRepository provideMapsRepository() {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideMapsRepository());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideMapsRepositoryFactory INSTANCE = new APIModule_ProvideMapsRepositoryFactory();
  }
}

/*
 * Stateless factory for MapsHelper; create() returns the holder's single instance, and get() calls
 * APIModule.INSTANCE.provideMapHelper each time.
 */
package com.zoho.iot.di;

import com.zoho.iot.screens.maps.MapsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideMapHelperFactory implements Factory<MapsHelper> {
  @Override
  public MapsHelper get() {
    return provideMapHelper();
  }

  public static APIModule_ProvideMapHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapsHelper provideMapHelper() {
    // checkNotNullFromProvides guarantees a non-null helper or throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideMapHelper());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideMapHelperFactory INSTANCE = new APIModule_ProvideMapHelperFactory();
  }
}

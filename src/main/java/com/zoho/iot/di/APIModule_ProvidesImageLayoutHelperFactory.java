/*
 * Provides ImageLayoutHelper through a stateless factory: create() returns the holder's single
 * instance, and get() calls APIModule.INSTANCE.providesImageLayoutHelper.
 */
package com.zoho.iot.di;

import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvidesImageLayoutHelperFactory implements Factory<ImageLayoutHelper> {
  @Override
  public ImageLayoutHelper get() {
    return providesImageLayoutHelper();
  }

  public static APIModule_ProvidesImageLayoutHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ImageLayoutHelper providesImageLayoutHelper() {
    // The module result is checked for null, and a missing helper fails with NullPointerException
    // at this point.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.providesImageLayoutHelper());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvidesImageLayoutHelperFactory INSTANCE = new APIModule_ProvidesImageLayoutHelperFactory();
  }
}

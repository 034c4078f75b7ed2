/*
 * Stateless factory that asks APIModule.INSTANCE for a GeofenceDataBuilder on each get(); create()
 * always returns the same factory object from the holder below.
 */
package com.zoho.iot.di;

import com.zoho.iot.screens.maps.GeofenceDataBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideGeofenceDataBuilderFactory implements Factory<GeofenceDataBuilder> {
  @Override
  public GeofenceDataBuilder get() {
    return provideGeofenceDataBuilder();
  }

  public static APIModule_ProvideGeofenceDataBuilderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GeofenceDataBuilder provideGeofenceDataBuilder() {
    // A null from the module becomes a NullPointerException here, before the builder reaches any
    // consumer.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideGeofenceDataBuilder());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideGeofenceDataBuilderFactory INSTANCE = new APIModule_ProvideGeofenceDataBuilderFactory();
  }
}

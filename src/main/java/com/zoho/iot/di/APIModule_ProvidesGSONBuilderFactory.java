/*
 * Stateless factory for Gson that returns the result of APIModule.INSTANCE.providesGSONBuilder
 * directly on each get().
 */
package com.zoho.iot.di;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class APIModule_ProvidesGSONBuilderFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return providesGSONBuilder();
  }

  public static APIModule_ProvidesGSONBuilderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson providesGSONBuilder() {
    // No checkNotNullFromProvides wraps this call, so whatever the module returns, null included,
    // is passed straight through.
    return APIModule.INSTANCE.providesGSONBuilder();
  }

  private static final class InstanceHolder {
    static final APIModule_ProvidesGSONBuilderFactory INSTANCE = new APIModule_ProvidesGSONBuilderFactory();
  }
}

/*
 * Turns LocalDataSourceModule's FontsInfoLocalDataSource method into a Dagger Factory whose get()
 * forwards the bound module to the static provide method.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory implements Factory<FontsInfoLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public FontsInfoLocalDataSource get() {
    return provideFontsInfoLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory(module);
  }

  public static FontsInfoLocalDataSource provideFontsInfoLocalDataSource(LocalDataSourceModule instance) {
    // No null check is applied, so a null from the module reaches the dependent object as it is.
    // Each call invokes the module again.
    return instance.provideFontsInfoLocalDataSource();
  }
}

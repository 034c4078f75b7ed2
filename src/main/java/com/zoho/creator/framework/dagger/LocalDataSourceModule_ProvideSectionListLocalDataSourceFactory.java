/*
 * Supplies a SectionListLocalDataSource to Dagger by delegating to LocalDataSourceModule. The
 * module passed to create() or to the constructor is kept for the factory's lifetime and is handed
 * to the static provide method on each get().
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory implements Factory<SectionListLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public SectionListLocalDataSource get() {
    return provideSectionListLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory(module);
  }

  public static SectionListLocalDataSource provideSectionListLocalDataSource(
      LocalDataSourceModule instance) {
    // The module's result is returned as it is, with no null check.
    return instance.provideSectionListLocalDataSource();
  }
}

/*
 * Hands Dagger an AIAppCreationLocalDataSource by asking LocalDataSourceModule for it. get()
 * forwards the stored module to the static provide method, which callers that already hold the
 * module can also call directly.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideAIAppCreationLocalDataSourceFactory implements Factory<AIAppCreationLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideAIAppCreationLocalDataSourceFactory(
      LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public AIAppCreationLocalDataSource get() {
    // Nothing is cached, so each call asks the module again and returns its result without a null
    // check.
    return provideAIAppCreationLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideAIAppCreationLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideAIAppCreationLocalDataSourceFactory(module);
  }

  public static AIAppCreationLocalDataSource provideAIAppCreationLocalDataSource(
      LocalDataSourceModule instance) {
    return instance.provideAIAppCreationLocalDataSource();
  }
}

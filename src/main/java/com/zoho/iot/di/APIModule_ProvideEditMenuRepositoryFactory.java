/*
 * Stateless Dagger factory for EditMenuRepository; create() returns one shared instance, and every
 * get() calls APIModule.INSTANCE.provideEditMenuRepository afresh.
 */
package com.zoho.iot.di;

import com.zoho.iot.moremenuitems.EditMenuRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideEditMenuRepositoryFactory implements Factory<EditMenuRepository> {
  @Override
  public EditMenuRepository get() {
    return provideEditMenuRepository();
  }

  public static APIModule_ProvideEditMenuRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EditMenuRepository provideEditMenuRepository() {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null repository.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideEditMenuRepository());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideEditMenuRepositoryFactory INSTANCE = new APIModule_ProvideEditMenuRepositoryFactory();
  }
}

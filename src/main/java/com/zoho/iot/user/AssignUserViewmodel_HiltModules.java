/*
 * Registers AssignUserViewmodel in Dagger map multibindings under one lazy class key, which both
 * nested modules share.
 */
package com.zoho.iot.user;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AssignUserViewmodel_HiltModules {
  private AssignUserViewmodel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes the injected AssignUserViewmodel as a ViewModel map entry.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AssignUserViewmodel.class)
    public abstract ViewModel binds(AssignUserViewmodel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts true under the same key in a Boolean map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AssignUserViewmodel.class)
    public static boolean provide() {
      return true;
    }
  }
}

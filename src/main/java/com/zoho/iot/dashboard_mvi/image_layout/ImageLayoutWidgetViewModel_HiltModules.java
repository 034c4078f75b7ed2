/*
 * Declares two Dagger modules that add ImageLayoutWidgetViewModel to class-keyed maps. KeyModule
 * maps the class to true, marking it as present. BindsModule maps the same class key to the view
 * model itself, typed as ViewModel.
 */
package com.zoho.iot.dashboard_mvi.image_layout;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ImageLayoutWidgetViewModel_HiltModules {
  /**
   * Private constructor, because only the nested modules are used and the outer class is never
   * instantiated.
   */
  private ImageLayoutWidgetViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ImageLayoutWidgetViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ImageLayoutWidgetViewModel.class)
    public abstract ViewModel binds(ImageLayoutWidgetViewModel vm);
  }
}

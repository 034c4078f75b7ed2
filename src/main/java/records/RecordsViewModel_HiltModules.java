/*
 * Declares two Dagger modules keyed by RecordsViewModel's class through LazyClassKey. BindsModule
 * puts the view model into a ViewModel map, and KeyModule puts a Boolean entry under the same key.
 */
package records;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RecordsViewModel_HiltModules {
  private RecordsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static  class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RecordsViewModel.class)
    public abstract ViewModel binds(RecordsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RecordsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

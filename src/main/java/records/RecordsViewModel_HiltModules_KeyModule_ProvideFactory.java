/*
 * Adapts KeyModule.provide to the Factory of Boolean interface.
 */
package records;

import dagger.internal.Factory;

public final class RecordsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Always returns the same shared instance, because the factory has no state of its own.
   */
  public static RecordsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RecordsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder class delays building that instance until create first touches INSTANCE.
   */
  private static final class InstanceHolder {
    static final RecordsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecordsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

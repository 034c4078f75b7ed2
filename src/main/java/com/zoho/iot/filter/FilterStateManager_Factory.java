/*
 * Supplies FilterStateManager to Dagger with no dependencies: create returns one shared factory,
 * and each get calls newInstance, which builds a new FilterStateManager.
 */
package com.zoho.iot.filter;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class FilterStateManager_Factory implements Factory<FilterStateManager> {
  @Override
  public FilterStateManager get() {
    return newInstance();
  }

  public static FilterStateManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterStateManager newInstance() {
    return new FilterStateManager();
  }

  private static final class InstanceHolder {
    /**
     * Built when the holder class is first initialized, so each class loader has one factory.
     */
    static final FilterStateManager_Factory INSTANCE = new FilterStateManager_Factory();
  }
}

/*
 * Declares one method that injects an IOTDelegate's members; SingletonC in
 * IOTDelegate_HiltComponents inherits it.
 */
package com.zoho.iot;

public interface IOTDelegate_GeneratedInjector {
  void injectIOTDelegate(IOTDelegate iOTDelegate);
}

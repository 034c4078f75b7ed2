package com.zoho.creator.ui.form

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a Kotlin function to a lifecycle Observer.
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) :
  Observer<T>, FunctionAdapter {
  override fun onChanged(value: T) {
    function(value)
  }

  /**
   * Two observers wrapping the same function compare equal, so removing an observer built from the
   * same lambda matches the one that was added.
   */
  override fun equals(other: Any?): Boolean {
    if (other is Observer<*> && other is FunctionAdapter) {
      return functionDelegate == other.functionDelegate
    }
    return false
  }

  override val functionDelegate: Function<*>
    get() = function

  /**
   * Hashes the wrapped function to stay consistent with equals.
   */
  override fun hashCode(): Int {
    return functionDelegate.hashCode()
  }
}

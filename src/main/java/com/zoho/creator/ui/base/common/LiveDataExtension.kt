/*
 * Observe helpers for one-shot event delivery, single-value observation, and observation until a
 * Resource leaves LOADING.
 */
package com.zoho.creator.ui.base.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.zoho.creator.ui.base.ViewModelEvent

fun <T> LiveData<ViewModelEvent<T>>.observerEvent(
    owner: LifecycleOwner,
    onEventUnHandled: (T) -> Unit
) {
    // The callback runs only when getContentIfNotHandled yields a non-null value.
    this.observe(owner) { viewModelEvent ->
        viewModelEvent.getContentIfNotHandled()?.let(onEventUnHandled)
    }
}

fun <T> LiveData<T>.observerOnce(owner: LifecycleOwner, lambda: (T) -> Unit) {
    this.observe(owner, object : Observer<T> {
        override fun onChanged(t: T) {
            lambda(t)
            // The observer is removed after the first delivered value, whatever it is.
            this@observerOnce.removeObserver(this)
        }
    })
}

fun <T> LiveData<Resource<T>>.observeUntilComplete(
    owner: LifecycleOwner,
    lambda: (Resource<T>) -> Unit
) {
    this.observe(owner, object : Observer<Resource<T>> {
        override fun onChanged(t: Resource<T>) {
            lambda(t)
            // LOADING updates reach the lambda too, and the first SUCCESS or ERROR also detaches
            // the observer.
            if (t.status != ResourceStatus.LOADING) {
                this@observeUntilComplete.removeObserver(this)
            }
        }
    })
}

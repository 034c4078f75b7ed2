/*
 * A MutableLiveData that drops the value already held when an observer registers and delivers only
 * later updates. Each observer is wrapped once and tracked in observerMap, so removing the
 * caller's observer finds its wrapper. Every setValue bumps a version counter. Each wrapper
 * remembers the version at its creation and forwards a value only when the two differ.
 */
package com.zoho.creator.ui.base.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class EventLiveData<T>: MutableLiveData<T>() {

    private var mVersion = START_VERSION
    private val observerMap = LinkedHashMap<Observer<in T>, EventObserverWrapper<T>>()

    init {
        // The counter starts at 0, and a new wrapper copies it, so the value replayed at
        // registration matches and is dropped.
        mVersion = START_VERSION + 1
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A repeated observer is ignored, even under another owner.
        if(observerMap.containsKey(observer))
            return
        val eventObserverWrapper = EventObserverWrapper(this, observer)
        observerMap[observer] = eventObserverWrapper
        super.observe(owner, eventObserverWrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        if(observerMap.containsKey(observer))
            return
        val eventObserverWrapper = EventObserverWrapper(this, observer)
        observerMap[observer] = eventObserverWrapper
        super.observeForever(eventObserverWrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData passes the wrapper itself when it removes an observer whose owner is destroyed,
        // so this branch keeps observerMap in step.
        if(observer is EventObserverWrapper<*>) {
            observerMap.remove(observer.observer)
            super.removeObserver(observer)
        } else {
            val observerWrapper = observerMap.remove(observer)
            super.removeObserver(observerWrapper ?: return)
        }
    }

    override fun setValue(value: T?) {
        mVersion++
        super.setValue(value)
    }

    // Forwards only values set after the observer was registered
    private class EventObserverWrapper<T>(
        private val liveData: EventLiveData<*>,
        val observer: Observer<in T>
    ): Observer<T> {

        private var mVersion = liveData.mVersion

        override fun onChanged(t: T) {
            if (mVersion != liveData.mVersion) {
                mVersion = liveData.mVersion
                observer.onChanged(t)
            }
        }
    }

    companion object {
        private const val START_VERSION = -1
    }

}

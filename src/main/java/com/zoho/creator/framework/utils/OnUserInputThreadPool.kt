/*
 * Tracks named worker threads in a map and wakes waiters on one lock condition, either when the
 * map empties (checkComplete) or when a failure is recorded with its exception
 * (clearThreadPoolAndthrowException).
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import java.util.HashMap
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class OnUserInputThreadPool {

    var onUserInputThreadMap: HashMap<String, OnUserInputThread> = HashMap(0)

    val lock: Lock by lazy { ReentrantLock() }
    val lockCondition: Condition by lazy { lock.newCondition() }

    var isExceptionOccurredMultiThreading = false
    var exceptionFromThread: ZCException? = null

    /**
     * Signals only when no thread remains; while any thread is still in the map it does nothing.
     */
    fun checkComplete() {
        if (onUserInputThreadMap.isEmpty()) {
            lock.withLock {
                lockCondition.signalAll()
            }
        }
    }

    fun clearThreadPoolAndthrowException(exception: ZCException) {
        isExceptionOccurredMultiThreading = true
        onUserInputThreadMap.clear()
        // exceptionFromThread is assigned under the lock before waiters on lockCondition are
        // woken, so a woken waiter sees it.
        lock.withLock {
            exceptionFromThread = exception
            lockCondition.signalAll()
        }
    }

    /**
     * Returns true only if the name was still present, so removing the same name a second time
     * returns false.
     */
    fun removeFromThreadPool(threadName: String): Boolean = lock.withLock { onUserInputThreadMap.remove(threadName) != null }

    fun getRunningThreadsCount(): Int {
        return onUserInputThreadMap.size
    }

}

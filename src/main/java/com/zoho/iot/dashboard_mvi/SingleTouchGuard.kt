/*
 * Wraps callbacks of one to seven, or sixteen, arguments so that a call arriving while a shared
 * lock is set is dropped instead of run. Every wrapper reads and sets the one isLocked flag on
 * this object, so a tap through any wrapped callback blocks all the others too. After the action
 * returns, a coroutine clears the flag 400 milliseconds later.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SingleTouchGuard {
    @Volatile
    private var isLocked = false

    /** 1-arg support */
    fun <T> wrap(action: (T) -> Unit): (T) -> Unit = { data ->
        if (!isLocked) {
            // Set before the action runs, so a call made from inside the action itself is also
            // ignored.
            isLocked = true
            action(data)
            // The 400 ms window starts only after action returns, so a 100 ms action keeps further
            // taps blocked for about 500 ms after the first tap.
            unlockLater()
        }
    }

    /** 2-arg support */
    fun <T1, T2> wrap2(action: (T1, T2) -> Unit): (T1, T2) -> Unit = { arg1, arg2 ->
        if (!isLocked) {
            isLocked = true
            action(arg1, arg2)
            unlockLater()
        }
    }

    /** 3-arg support */
    fun <T1, T2, T3> wrap3(action: (T1, T2, T3) -> Unit): (T1, T2, T3) -> Unit = { arg1, arg2, arg3 ->
        if (!isLocked) {
            isLocked = true
            action(arg1, arg2, arg3)
            unlockLater()
        }
    }

    /** 4-arg support */
    fun <T1, T2, T3, T4> wrap4(action: (T1, T2, T3, T4) -> Unit): (T1, T2, T3, T4) -> Unit = { arg1, arg2, arg3, arg4 ->
        if (!isLocked) {
            isLocked = true
            action(arg1, arg2, arg3, arg4)
            unlockLater()
        }
    }

    /** 5-arg support */
    fun <T1, T2, T3, T4, T5> wrap5(action: (T1, T2, T3, T4, T5) -> Unit): (T1, T2, T3, T4, T5) -> Unit = { arg1, arg2, arg3, arg4, arg5 ->
        if (!isLocked) {
            isLocked = true
            action(arg1, arg2, arg3, arg4, arg5)
            unlockLater()
        }
    }

    /** 6-arg support */
    fun <T1, T2, T3, T4, T5, T6> wrap6(action: (T1, T2, T3, T4, T5, T6) -> Unit): (T1, T2, T3, T4, T5, T6) -> Unit = { arg1, arg2, arg3, arg4, arg5, arg6 ->
        if (!isLocked) {
            isLocked = true
            action(arg1, arg2, arg3, arg4, arg5, arg6)
            unlockLater()
        }
    }

    /** 7-arg support */
    fun <T1, T2, T3, T4, T5, T6, T7> wrap7(action: (T1, T2, T3, T4, T5, T6, T7) -> Unit): (T1, T2, T3, T4, T5, T6, T7) -> Unit = { arg1, arg2, arg3, arg4, arg5, arg6, arg7 ->
        if (!isLocked) {
            isLocked = true
            action(arg1, arg2, arg3, arg4, arg5, arg6, arg7)
            unlockLater()
        }
    }

    /** 16-arg support */
    fun <T1, T2, T3, T4, T5, T6, T7, T8, T9, T0, T11, T12, T13, T14, T15, T16> wrap14(action: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T0, T11, T12, T13, T14, T15, T16) -> Unit): (T1, T2, T3, T4, T5, T6, T7, T8, T9, T0, T11, T12, T13, T14, T15, T16) -> Unit = { arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16 ->
        if (!isLocked) {
            isLocked = true
            action(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16)
            unlockLater()
        }
    }

    /**
     * Launches a coroutine that waits without blocking a thread and then clears the flag; each
     * accepted call launches its own.
     */
    private fun unlockLater() {
        GlobalScope.launch {
            delay(400)
            isLocked = false
        }
    }
}

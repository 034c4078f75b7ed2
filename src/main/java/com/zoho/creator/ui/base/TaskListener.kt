/*
 * Callback whose result type T is chosen per call, so implementations must accept any type.
 */
package com.zoho.creator.ui.base

public interface TaskListener {
    public abstract fun <T> onTaskFinished(result: T)
}

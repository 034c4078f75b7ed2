/*
 * Single callback that receives the finished task's exception, which may be null.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.framework.exception.ZCException

public interface TaskCompleteListener {
    public abstract fun onTaskComplete(exception: ZCException?)
}

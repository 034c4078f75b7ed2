/*
 * Lets callers ask an asynchronous task whether it has been cancelled.
 */
package com.zoho.creator.ui.base;

public interface ZCAsyncTaskHelper {
    boolean isCancelled();
}

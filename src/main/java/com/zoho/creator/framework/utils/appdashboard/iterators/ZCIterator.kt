/*
 * Sealed contract for searching or visiting the elements a traversal yields.
 */
package com.zoho.creator.framework.utils.appdashboard.iterators

sealed interface ZCIterator<T> {
    fun findElement(lambda: (T) -> Boolean): T?

    fun forEachElement(lambda: (T) -> Unit)
}

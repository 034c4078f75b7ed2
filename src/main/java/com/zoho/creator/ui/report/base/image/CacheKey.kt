/*
 * Value key that pairs an image key with a size label, so the bitmap LRU cache keeps each size of
 * an image as a separate entry.
 */
package com.zoho.creator.ui.report.base.image

import java.util.Objects

internal class CacheKey(
    private val key: String,
    private val size: String
) {
    override fun equals(other: Any?): Boolean {
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // CacheKey.
        return other === this || other != null && other::class.java == this::class.java &&
                key == (other as CacheKey).key &&
                size == other.size
    }

    override fun hashCode(): Int {
        return Objects.hash(key, size)
    }
}

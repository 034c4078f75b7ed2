/*
 * Small list helpers: add an item only if it is absent, and strip items that match a target list.
 */
package com.zoho.creator.ui.base.common

inline fun <reified T> ArrayList<T>.addIfNotExists(item: T) {
    if (!this.contains(item))
        this.add(item)
}

/**
 * Stops after targets.size removals, so [a,b,a,c] with targets [a,x] gives [b,c]; empty targets
 * return this same list.
 */
fun <T> List<T>.removeDuplicates(targets: List<T>): List<T> {
    val targetSize = targets.size
    if (targetSize <= 0)
        return this
    val result = ArrayList<T>(this)
    var removedCount = 0
    var index = 0
    while (index < result.size) {
        val item = result[index]
        if (targets.contains(item)) {
            result.removeAt(index)
            index--
            removedCount++
            if (removedCount == targetSize)
                break
        }
        index++
    }
    return result
}

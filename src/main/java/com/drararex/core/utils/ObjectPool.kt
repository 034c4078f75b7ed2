package com.drararex.core.utils

/**
 * A pool of reusable objects. [get] hands out a pooled object, refilling the pool from the
 * prototype's [Poolable.instantiate] when it is empty; [recycle] takes objects back, up to the
 * pool's capacity. A refill fills [replenishPercentage] of the capacity.
 */
class ObjectPool<T> private constructor(capacity: Int, private val prototype: T) {

    interface Poolable {
        fun instantiate(): Poolable
    }

    private val capacity = capacity.coerceAtLeast(1)
    private val objects = ArrayDeque<T>()

    var replenishPercentage: Float = 1f
        set(value) {
            field = value.coerceIn(0f, 1f)
        }

    @Suppress("UNCHECKED_CAST")
    private fun replenish() {
        val count = (capacity * replenishPercentage).toInt().coerceAtLeast(1)
        repeat(count) { objects.addLast((prototype as Poolable).instantiate() as T) }
    }

    @Synchronized
    fun get(): T {
        if (objects.isEmpty()) replenish()
        return objects.removeLast()
    }

    @Synchronized
    fun recycle(obj: T) {
        if (objects.size < capacity) objects.addLast(obj)
    }

    @Synchronized
    fun recycle(list: List<T>) {
        list.forEach { recycle(it) }
    }

    companion object {
        fun <T> create(capacity: Int, prototype: T): ObjectPool<T> = ObjectPool(capacity, prototype)
    }
}

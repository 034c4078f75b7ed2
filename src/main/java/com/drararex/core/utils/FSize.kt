package com.drararex.core.utils

/**
 * Class for describing width and height dimensions in some arbitrary unit.
 *
 *
 * This class uses the poolable pattern. Use getInstance(float, float) to get
 * an instance.
 */
class FSize : com.drararex.core.utils.ObjectPool.Poolable {
    /**
     * width or x component
     */
    var width: Float = 0.0f

    /**
     * height or y component
     */
    @JvmName("setHeightFn") fun setHeight(value: Float) { height = value }
    var height: Float = 0.0f

    constructor() {
        this.width = 0.0f
        this.height = 0.0f
    }

    constructor(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    /**
     * The pool calls this to create new blank instances.
     */
    override fun instantiate(): com.drararex.core.utils.ObjectPool.Poolable {
        return FSize(0f, 0f)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (this === other) {
            return true
        }

        if (other is FSize) {
            return this.width == other.width && this.height == other.height
        } else {
            return false
        }
    }

    override fun toString(): String {
        return "$width" + "x" + "$height"
    }

    override fun hashCode(): Int {
        // XOR of the raw bits, with negative zero folded to positive zero to stay consistent with equals.
        return (if (width == 0f) 0f else width).toBits() xor (if (height == 0f) 0f else height).toBits()
    }

    companion object {
        @JvmStatic
        fun getInstance(width: Float,
                        height: Float): FSize {
            // Pooled instance, so recycle it when done and do not hold it after recycling.
            val result = pool.get() as FSize
            result.width = width
            result.height = height
            return result
        }

        /**
         * Recycles an instance.
         *
         * @param instance the instance to recycle
         */
        @JvmStatic
        fun recycleInstance(instance: FSize) {
            pool.recycle(instance)
        }

        /**
         * Recycles instances.
         *
         * @param instances the instances to recycle
         */
        @JvmStatic
        fun recycleInstances(instances: List<FSize>?) {
            // Throws on a null list.
            pool.recycle(instances!!)
        }

        /**
         * Pool of 64-sized capacity 256, seeded with a template instance.
         */
        private val pool = ObjectPool.create<FSize?>(256, FSize(0f, 0f)) as ObjectPool<FSize>

        init {
            // Refills half of the capacity whenever the pool runs empty.
            pool.replenishPercentage = 0.5f
        }
    }
}

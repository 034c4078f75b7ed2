/*
 * Names the legend scale kinds: every kind except DISCRETE is continuous, and only LINEAR and
 * LINEAR_RANGE are linear.
 */
package com.drararex.core.jsonparser.helper

enum class LegendType {
    DISCRETE,
    DISCRETE_CONTINUES,
    LINEAR,
    LINEAR_RANGE,
    ;

    @JvmName("isContinuosScaleFn") fun isContinuosScale() = isContinuosScale
    val isContinuosScale: Boolean
        get() = this != DISCRETE

    @JvmName("isLinearFn") fun isLinear() = isLinear
    val isLinear: Boolean
        get() = this != DISCRETE && this != DISCRETE_CONTINUES

}

/*
 * Pairs an optional handler with an enable flag, which defaults to true.
 */
package com.drararex.core.handler

/**
 * 图表事件监听器
 */

class ChartEventListener {
    @JvmName("setHandlerFn") fun setHandler(value: ChartEventHandler?) { handler = value }
    var handler: ChartEventHandler? = null
    var isEnable = true
}

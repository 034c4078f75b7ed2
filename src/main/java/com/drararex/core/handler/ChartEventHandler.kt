/*
 * Declares one callback for chart gesture handlers; shape and recognizer may be null.
 */
package com.drararex.core.handler

import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/**
 * 图表事件处理器
 */

interface ChartEventHandler {
    fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?)
}

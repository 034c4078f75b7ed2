package com.drararex.core.handler

import com.drararex.core.recognizer.ScrollEventRecognizer

/**
 * 拖动视图区域接口
 */
interface IPlotScroll {

    /**
     * 结束一轮手势
     */
    fun endGesture()

    /**
     * 判断手势是否执行完成
     */
    val isEnded: Boolean

    /**
     * 滚动坐标系
     * @param recognizer
     */
    fun scrollPlot(recognizer: ScrollEventRecognizer)

    /**
     * 滑翔坐标系
     */
    fun flingAtEnd(recognizer: ScrollEventRecognizer)
}

/*
 * Bar options plus one integer, sizeIndex, which defaults to -1.
 */
package com.drararex.core.data.plotoption

/**
 * MariMekko 绘制对象对应的配置类
 */
class MariMekkoPlotOption : BarPlotOptions() {
    var sizeIndex = -1
}

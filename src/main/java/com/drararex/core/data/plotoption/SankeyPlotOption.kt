/*
 * Sankey layout settings: outer, node and link padding, node width bounds and their interpolation
 * range, node and link opacity, and node alignment, all plain mutable defaults.
 */
package com.drararex.core.data.plotoption

/**
 * 绘制对象对应的配置类
 */
class SankeyPlotOption : IPlotOptions() {

    var sizeIndex = -1
    var outerPaddingInDp = 0
    var nodePaddingInDp = 8
    var minNodeWidthInPx = 24
    var maxNodeWidthInPx = 24
    var nodeWidthInterpolateStartPercent = 0.2f
    var nodeWidthInterpolateEndPercent = 0.7f
    var nodeOpacity = 1.0
    var linkPaddingInDp = 0f
    var alignOption = NodeAlignOption.JUSTIFY
    var linkOpacity = 0.7

    enum class NodeAlignOption {
        LEFT, RIGHT, JUSTIFY, CENTER
    }


}

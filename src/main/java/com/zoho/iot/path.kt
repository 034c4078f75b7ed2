/*
 * Mutable holder for one vector path: its name, path data, fill and stroke colours and stroke
 * width, with toString listing all five. The D-prefixed methods set or read the same fields as the
 * property accessors.
 */
package com.zoho.iot

class path {
    var name: String? = null
    var pathData: String? = null
    var fillColor: String? = null
    var strokeWidth = 0
    var strokeColor: String? = null

    fun setDFillColor(fillColor: String) {
        this.fillColor = fillColor
    }


    fun setDStrokeColor(stroke: String) {
        strokeColor = stroke
    }

    fun setDPathData(pathData: String) {
        this.pathData = pathData
    }

    fun setDStrokeWidth(width: Int) {
        strokeWidth = width
    }

    fun getDStrokeColor(): String? {
        return strokeColor
    }

    fun getDFillColor(): String? {
        return fillColor
    }

    override fun toString(): String {
        return "path(name=$name, pathData=$pathData, fillColor=$fillColor, strokeWidth=$strokeWidth, strokeColor=$strokeColor)"
    }
}

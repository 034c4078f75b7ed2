package com.drararex.core.data

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

class NoteEntry {
    var notes = ""
    var textSizeInDp = 10f
    var textColor: Color = Colors.getBlack()
    /**
     * Notes with the same batch key are parsed by the parser registered under that key in Notes.
     */
    var batch: String = "DEFAULT"

    /**
     * axisIndex to decide which X or Y axis need to convert to pixel.
     */
    var axisIndex = 0
    var noteData: Entry? = null
    @JvmName("setXFn") fun setX(value: Any?) { x = value }
    @JvmName("getXFn") fun getX() = x
    var x: Any? = null
    @JvmName("setYFn") fun setY(value: Any?) { y = value }
    var y: Any? = null
    var font: Any? = null
}

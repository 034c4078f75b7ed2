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
    var x: Any? = null
    var y: Any? = null
    var font: Any? = null
}

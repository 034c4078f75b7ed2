package com.drararex.core.jsonparser.model

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.Entry

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
class NoteEntry {

    var noteData: Entry? = null
    @Contextual
    var x: Any? = null
    @Contextual
    var y: Any? = null
    var notes: String = ""
    var textSize = 25
    var axisIndex=0
    var textColor: RgbColor = Colors.getBlack()
}

/*
 * A serializable note record holding an Entry, x and y of any type, the note text, a text size, an
 * axis index and a text color that defaults to black.
 */
package com.drararex.core.jsonparser.model

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.Entry

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
class NoteEntry {

    @Contextual var noteData: Entry? = null
    /**
     * These explicit functions get JvmName renames so they do not clash with the generated
     * accessors of x and y.
     */
    @JvmName("setXFn") fun setX(value: Any?) { x = value }
    @JvmName("getXFn") fun getX() = x
    @Contextual
    var x: Any? = null
    @JvmName("setYFn") fun setY(value: Any?) { y = value }
    @Contextual
    var y: Any? = null
    var notes: String = ""
    var textSize = 25
    var axisIndex=0
    @Contextual var textColor: RgbColor = Colors.getBlack()
}

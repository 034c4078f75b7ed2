/*
 * Groups an array of NoteEntry objects with the MarkerProperties for their shape and an enabled
 * flag that is true by default. The no-argument constructor leaves both lateinit fields unset, so
 * they must be assigned before being read, which the array constructor does.
 */
package com.drararex.core.jsonparser.model

import com.drararex.core.color.Colors
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.utils.FSize

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
class Notes() {
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled:Boolean = true
    lateinit var noteEntries:Array<NoteEntry>
    @Contextual lateinit var noteShapeProperties: MarkerProperties

    /**
     * The default note shape has a white fill at alpha 1.0, a black stroke of width 3 and a size
     * of 100 by 100.
     */
    constructor(noteEntries: Array<NoteEntry>) : this() {
        this.noteEntries = noteEntries
        noteShapeProperties = MarkerProperties()
        noteShapeProperties.setFillColor(Colors.getWhite())
        noteShapeProperties.setFillAlpha(1.0)
        noteShapeProperties.setStrokeColor(Colors.getBlack())
        noteShapeProperties.setStrokeWidth(3)
        noteShapeProperties.size = FSize.getInstance(100f,100f)
    }
}

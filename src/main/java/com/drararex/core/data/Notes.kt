/*
 * Holds note entries, a string-keyed map of note parsers and an on/off flag that starts true.
 */
package com.drararex.core.data

import com.drararex.core.shape.noteParsers.DefaultNoteParser
import com.drararex.core.shape.noteParsers.INoteParser

import java.util.LinkedHashMap

class Notes(noteEntries: List<NoteEntry>) {

    var noteEntries: List<NoteEntry> = noteEntries
    /**
     * Keeps keys in insertion order; init registers a DefaultNoteParser under "DEFAULT", the same
     * string as NoteEntry's default batch.
     */
    var noteParser: MutableMap<String, INoteParser> = LinkedHashMap()
    /**
     * Reads and writes isEnabled, so both names share one flag.
     */
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled = true

    init {
        noteParser["DEFAULT"] = DefaultNoteParser()
    }
}

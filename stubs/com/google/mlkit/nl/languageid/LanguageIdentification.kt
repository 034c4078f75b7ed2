// Stand-in for ML Kit language identification (com.google.mlkit:language-id, not served). It
// carries no language model, so every text comes back as undetermined ("und"), the value the
// real identifier gives when it cannot tell the language.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LanguageIdentification {
    @JvmStatic
    fun getClient(): LanguageIdentifier = LanguageIdentifier()
}

class LanguageIdentifier internal constructor() {
    fun identifyLanguage(text: String): Task<String> = Tasks.forResult(UNDETERMINED_LANGUAGE_TAG)

    fun close() {}

    companion object {
        const val UNDETERMINED_LANGUAGE_TAG = "und"
    }
}

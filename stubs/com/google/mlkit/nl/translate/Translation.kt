// Stand-in for ML Kit on-device translation (com.google.mlkit:translate, not served). The
// language tags are ML Kit's own; no translation model can be downloaded, so
// downloadModelIfNeeded and translate fail and callers keep their source text.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions

object TranslateLanguage {
    const val ENGLISH = "en"

    private val supported = setOf(
        "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et",
        "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja",
        "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru",
        "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"
    )

    /** The tag when translation supports that language, else null. */
    @JvmStatic
    fun fromLanguageTag(languageTag: String): String? =
        languageTag.substringBefore('-').lowercase().takeIf { it in supported }
}

class TranslatorOptions private constructor(
    val sourceLanguage: String,
    val targetLanguage: String
) {
    class Builder {
        private var source = ""
        private var target = ""
        fun setSourceLanguage(language: String) = apply { source = language }
        fun setTargetLanguage(language: String) = apply { target = language }
        fun build() = TranslatorOptions(source, target)
    }
}

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = Translator(options)
}

class Translator internal constructor(val options: TranslatorOptions) {
    fun downloadModelIfNeeded(conditions: DownloadConditions): Task<Void> =
        Tasks.forException(noModel())

    fun translate(text: String): Task<String> = Tasks.forException(noModel())

    fun close() {}

    private fun noModel() = IllegalStateException(
        "No translation model for ${options.sourceLanguage} -> ${options.targetLanguage}"
    )
}

package com.zoho.creator.framework.model.ai.appcreation

import java.util.Locale

/**
 * The app made from an [AIAppCreationModel]: where it stands and how its icon looks.
 */
class AIAppCreationZCAppModel(
    val workspaceName: String,
    val linkName: String,
    val displayName: String,
    val appIconType: Int,
    val appIconValue: String,
    val appIconBgColor: String,
    val appIconFgColor: String,
    val logoPreference: Int
) {
    companion object {
        /**
         * The icon letters for an app name: the first two letters of a one-word name, else the
         * first letters of the first two words, upper-cased.
         */
        fun getAppIconValueFromDisplayName(displayName: String): String {
            val words = displayName.trim().split(" ").filter { it.isNotEmpty() }
            val iconName = when {
                words.isEmpty() -> ""
                words.size == 1 -> words[0].take(2)
                else -> words[0].take(1) + words[1].take(1)
            }
            return iconName.uppercase(Locale.getDefault())
        }
    }
}

package com.zoho.zohopulse.commonUtils.localuploadproperties

import android.content.Context
import androidx.core.content.edit
import com.zoho.zohopulse.commonUtils.PreferenceUtils

object UploadTypeStore {

    /**
     * Prefixes each id so these entries share the app preference file with other keys without
     * colliding.
     */
    private const val KEY_PREFIX = "upload_"

    fun save(id: String, type: String) {
        try {
            // Blank ids or types are ignored rather than stored under the bare prefix.
            if (id.isBlank() || type.isBlank()) return

            PreferenceUtils.getAppPreference().edit {
                putString(KEY_PREFIX + id, type)
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun get(id: String): String? {
        if (id.isBlank()) return null

        // An unknown id yields an empty string, not null; null comes back only for a blank id.
        return PreferenceUtils.getAppPreference()
            .getString(KEY_PREFIX + id,"")
    }

    fun remove(id: String) {
        if (id.isBlank()) return

        PreferenceUtils.getAppPreference().edit {
            remove(KEY_PREFIX + id)
        }
    }

    /**
     * Clears the whole shared app preference file, not only the upload_ entries.
     */
    fun clear(context: Context) {
        PreferenceUtils.getAppPreference().edit {
            clear()
        }
    }
}

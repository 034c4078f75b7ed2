/*
 * Remembers an upload type per id in the shared app preferences, under the key "upload_" plus the
 * id; save, get and remove each work on one entry, and clear drops all such entries at once.
 */
package com.zoho.zohopulse.commonUtils.localuploadproperties

import android.content.Context
import androidx.core.content.edit
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants

object UploadTypeStore {

    private const val KEY_PREFIX = "upload_"

    fun save(id: String, type: String) {
        try {
            // Blank input is skipped, so save("", "EMBED_IMAGE") writes nothing.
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

        // An unknown nonblank id yields an empty string, not null; only a blank id gives null.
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
     * Clears only the upload_ entries from the shared app preference file; the upload server
     * URL, whose key shares the prefix, stays.
     */
    fun clear(context: Context) {
        val prefs = PreferenceUtils.getAppPreference()
        // The key list is taken from prefs.all before the edit applies, so the removals don't
        // disturb the iteration.
        prefs.edit {
            prefs.all.keys.filter { it.startsWith(KEY_PREFIX) && it != PreferenceConstants.SHARED_PREFS_UPLOAD_SERVER_URL }.forEach { remove(it) }
        }
    }
}

/*
 * Holds one app session record keyed to an Android task, noting whether its activity stack was
 * frozen and how.
 */
package com.zoho.creator.a.localstorage.app.db.entities.staterestoration

data class AppSessionTable(
    val id: String,
    val androidTaskId: String,
    val is_activity_stack_freezed: Boolean,
    val last_intent_id_on_freeze: String?,
    val freeze_type: Int = FREEZE_TYPE_UNKNOWN
){
    companion object {
        const val TABLE_NAME = "app_sessions"
        /**
         * Used as the freeze_type default when no type is passed.
         */
        const val FREEZE_TYPE_UNKNOWN = -1
        const val FREEZE_TYPE_NOT_SUPPORTED = 0
        const val FREEZE_TYPE_REQUESTED_BY_CLIENT = 1

    }
}

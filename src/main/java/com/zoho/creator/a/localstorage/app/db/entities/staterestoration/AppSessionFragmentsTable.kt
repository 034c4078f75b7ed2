/*
 * Holds one fragment record, tied to an intent by intent_id and optionally to a parent fragment.
 */
package com.zoho.creator.a.localstorage.app.db.entities.staterestoration

data class AppSessionFragmentsTable (
    val id: String,
    val class_identifier: String,
    val view_container_id : String,
    val parent_fragment_id : String?,
    val intent_id : String,
    val initial_data : String?)
{
    /**
     * Declared in the body, so equals, hashCode and copy leave it out.
     */
    var saved_state: String? = null

    companion object {
        const val TABLE_NAME = "app_session_intent_fragments"

    }

}

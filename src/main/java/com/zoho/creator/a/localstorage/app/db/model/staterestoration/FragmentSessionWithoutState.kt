/*
 * Immutable holder for a fragment session's identifiers and optional initial data; the parent
 * fragment id may be null.
 */
package com.zoho.creator.a.localstorage.app.db.model.staterestoration

class FragmentSessionWithoutState(
    val id: String,
    val class_identifier: String,
    val view_container_id: String,
    val parent_fragment_id: String?,
    val intent_id: String,
    val initial_data: String?
)

/*
 * Immutable holder for a session intent's ids, optional initial data and its stack_order position.
 */
package com.zoho.creator.a.localstorage.app.db.model.staterestoration

class SessionIntentWithoutState(
    val id: String,
    val intentClassId: String,
    val sessionId: String,
    val initialData: String?,
    val stack_order: Int
)

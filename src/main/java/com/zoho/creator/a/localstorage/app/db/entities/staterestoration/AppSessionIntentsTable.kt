/*
 * Holds one intent record of a session; stack_order gives its place in that session's stack.
 */
package com.zoho.creator.a.localstorage.app.db.entities.staterestoration

data class AppSessionIntentsTable(
    val id: String,
    val intentClassId: String,
    val sessionId: String,
    val initialData: String?,
    val stack_order: Int)
{
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var savedState: String? = null

    companion object {
        const val TABLE_NAME = "app_session_intents"
    }
}

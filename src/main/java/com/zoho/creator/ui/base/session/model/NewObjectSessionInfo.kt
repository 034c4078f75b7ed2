/*
 * Input for storing a new session; the store assigns its id.
 */
package com.zoho.creator.ui.base.session.model

class NewObjectSessionInfo(
    val parentObjectSessionId : String?,
    val objData: String,
    val initialData: String?,
    val savedData: String?
)

/*
 * Persisted form of a session, with its object data kept as strings.
 */
package com.zoho.creator.ui.base.session.model

class ObjectSessionModel(
        val objectSessionId: String,
        val parentObjSessionId: String?,
        val objData: String,
        val initialData: String?,
        val savedData: String?
)

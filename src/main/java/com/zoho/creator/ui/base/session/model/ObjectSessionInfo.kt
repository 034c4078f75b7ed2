/*
 * Typed session entry that links its stored object to an optional parent entry.
 */
package com.zoho.creator.ui.base.session.model

open class ObjectSessionInfo<T : Any> (
        val objSessionId: String,
        val storedObj: T,
        val parentObjSession: ObjectSessionInfo<*>?
)

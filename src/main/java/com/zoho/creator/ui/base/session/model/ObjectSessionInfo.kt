package com.zoho.creator.ui.base.session.model

/**
 * parentObjSession is null for a top-level session.
 */
internal open class ObjectSessionInfo<T : Any> (
        val objSessionId: String,
        val storedObj: T,
        val parentObjSession: ObjectSessionInfo<*>?
)

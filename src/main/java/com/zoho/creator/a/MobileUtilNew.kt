package com.zoho.creator.a

import android.content.Context
import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.objectsession.ObjectSessionDbImpl
import com.zoho.creator.a.objectsession.ObjectSessionReferrerDbImpl
import com.zoho.creator.ui.base.session.ObjectSessionManagement

/**
 * App shell utilities (the Kotlin half of MobileUtil). Holds only the members that the built
 * app-shell files call so far.
 */
object MobileUtilNew {

    /**
     * Opens the app database and hands its object-session stores to the UI layer's object session
     * management.
     */
    fun initializeAppDatabase(context: Context) {
        val database = ZCAppDatabase.getRoomDatabase(context)
        ObjectSessionManagement.init(ObjectSessionDbImpl(database), ObjectSessionReferrerDbImpl(database))
    }
}

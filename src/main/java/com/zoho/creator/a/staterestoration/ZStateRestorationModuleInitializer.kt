/*
 * Sets up state restoration at app start: initializes SessionManagement, gives it a Room-backed
 * persistence, and asks it to remove all sessions when the database holds no app session row.
 */
package com.zoho.creator.a.staterestoration

import android.app.Application

import com.zoho.creator.a.appinitialization.interfaces.AppInitializer
import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.staterestoration.impl.SessionPersistenceDbImpl
import com.zoho.creator.ui.base.staterestoration.SessionManagement

class ZStateRestorationModuleInitializer : AppInitializer {
    override fun initialize(application: Application) {
        SessionManagement.initialize(application)
        val database = ZCAppDatabase.getRoomDatabase(application)
        SessionManagement.setPersistence(SessionPersistenceDbImpl(database))
        // The removal runs after setPersistence, so it happens with the database-backed
        // persistence already in place.
        if (!database.appSessionsDao().isAppSessionExists()) {
            SessionManagement.removeAllSession(application)
        }
    }
}

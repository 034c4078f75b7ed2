/*
 * Prepares local storage at startup, first the records database helper through MobileUtil and then
 * the app database through MobileUtilNew, both using the application as context.
 */
package com.zoho.creator.a.appinitialization.initializers

import android.app.Application
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.appinitialization.interfaces.AppInitializer

class ZDBInitializer : AppInitializer {
    override fun initialize(application: Application) {
        MobileUtil.initializeAndGetZCRecordsDBHelper(application)
        MobileUtilNew.initializeAppDatabase(application)
    }
}

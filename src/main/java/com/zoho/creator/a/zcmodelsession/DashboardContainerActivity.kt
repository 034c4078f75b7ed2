/*
 * Activity that adds the app session id to each intent started for a result before passing it on,
 * and reports that it can run without current objects.
 */
package com.zoho.creator.a.zcmodelsession

import android.content.Intent
import android.os.Bundle

import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

open class DashboardContainerActivity : ZCAppBasedUIContainerActivity() {

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {

        addZCAppSessionId(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }


}

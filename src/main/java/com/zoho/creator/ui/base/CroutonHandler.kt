/*
 * Shows one Crouton message at a time over an activity, inside the given container when one is
 * passed. The crouton field is the only state: non-null means shown. It blocks a second show until
 * hideCurrentCrouton clears it.
 */
package com.zoho.creator.ui.base

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import de.keyboardsurfer.android.widget.crouton.Configuration
import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

class CroutonHandler(private val activity: AppCompatActivity, private val containerViewForCrouton: ViewGroup?) {

    private var crouton: Crouton ?= null

    fun showCrouton(message: String, style: Style = ZCBaseUtil.INFINITE, config: Configuration = ZCBaseUtil.CONFIGURATION_INFINITE) {
        // A second request is logged and dropped, not queued.
        if (crouton != null) {
            Log.e("CroutonHandler", "Crouton is already showing..")
            return
        }
        crouton = Crouton.makeText(activity, message, style, containerViewForCrouton)
        crouton!!.setOnClickListener({ v: View? -> })
                .setConfiguration(config)
        crouton!!.show()
    }

    fun hideCurrentCrouton() {
        if (crouton != null) {
            val oldCrouton = crouton
            // The field is cleared before hiding, so isCroutonShowing reports false at once.
            crouton = null
            Crouton.hide(oldCrouton!!)
        }
    }

    fun isCroutonShowing(): Boolean {
        return crouton != null
    }

}

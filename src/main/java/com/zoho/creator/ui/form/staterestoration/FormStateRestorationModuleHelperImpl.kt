/*
 * Maps between string ids and the form screen's classes for state restoration under module code
 * "Form". An id can be turned back into the activity class or a new fragment, and a class can be
 * turned into its id. "1" is the only id recognised, and any other id or class yields null.
 */
package com.zoho.creator.ui.form.staterestoration

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.FormFragment

object FormStateRestorationModuleHelperImpl : AbstractStateRestorationModuleHelperImpl() {
    override val moduleCode: String
        get() = "Form"

    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        return when (id) {
            "1" -> FormActivity::class.java
            else -> null
        }
    }

    /**
     * Builds a new FormFragment on each call instead of returning a shared instance.
     */
    override fun getFragmentForClassIdInternal(id: String): Fragment? {
        return when (id) {
            "1" -> FormFragment()
            else -> null
        }
    }


    override fun getClassIdForIntent(classObj: Class<*>): String? {
        return when (classObj) {
            FormActivity::class.java -> "1"
            else -> null
        }
    }

    override fun getClassIdForFragment(classObj: Class<*>): String? {
        return when (classObj) {
            FormFragment::class.java -> "1"
            else -> null
        }
    }

}

/*
 * Contract for a module's restoration lookups, mapping class ids to intent classes or fragments
 * and back.
 */
package com.zoho.creator.ui.base.staterestoration.interfaces

import androidx.fragment.app.Fragment

interface StateRestorationModuleHelper {

    val moduleCode : String

    fun processAndGetModuleCode() : String

    fun getClassForIntentId(id: String): Class<*>?

    fun getFragmentForClassId(id: String): Fragment?

    fun getClassId(helper: StateRestorationSupportHelper): String?
}

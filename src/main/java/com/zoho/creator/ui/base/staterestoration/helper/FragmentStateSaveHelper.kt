/*
 * Keeps a map from caller-chosen fragment names to fragment session ids, so a named fragment can
 * be found again after restoration. Every public method returns at once (or returns null) while
 * the owning handler has no unique id, so nothing is recorded before the host's own session
 * exists. The map goes into and comes out of a Bundle through StateRestorationUtil. Saving by name
 * either records the entry or drops it, then writes the map or asks the handler to save.
 * getSavedFragment looks up the id, fetches the fragment from SessionManagement.FRAGMENT and hands
 * the id back to that fragment's handler.
 */
package com.zoho.creator.ui.base.staterestoration.helper

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.staterestoration.FragmentStateRestorationHandler
import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.staterestoration.StateRestorationSupportHandler
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationFragmentSupportHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationSupportHelper
import com.zoho.creator.ui.base.staterestoration.utils.StateRestorationUtil

class FragmentStateSaveHelper(private val helper: StateRestorationSupportHandler) {

    /**
     * Holds unique name to fragment session id, and only for fragments that opted into state
     * saving.
     */
    private val hashMapOfFragmentIds = HashMap<String, String>()

    /**
     * Reloads the map from a restored bundle; getSavedFragment can only resolve names that were
     * loaded here or added since.
     */
    fun fillFragmentsFromBundle(bundle: Bundle) {
        if (helper.getUniqueId() == null) {
            return
        }
        StateRestorationUtil.fillFragmentsFromBundle(bundle, hashMapOfFragmentIds)
    }

    fun saveFragmentStateToBundle(outState: Bundle) {
        if (helper.getUniqueId() == null) {
            return
        }
        StateRestorationUtil.saveFragmentStateToBundle(outState, hashMapOfFragmentIds)
    }

    /**
     * Records the fragment, then writes the whole map straight into outState rather than asking
     * the handler to save.
     */
    fun saveFragmentToBundleForStateRestoration(uniqueName: String, fragment: Fragment, outState: Bundle) {
        if (helper.getUniqueId() == null) {
            return
        }
        addToSavedFragment(uniqueName, fragment)
        StateRestorationUtil.saveFragmentStateToBundle(outState, hashMapOfFragmentIds)
    }

    fun saveFragmentForStateRestoration(uniqueName: String, fragment: Fragment) {
        if (helper.getUniqueId() == null){
            return
        }
        addToSavedFragment(uniqueName, fragment)
        helper.saveInstanceStateForStateRestoration()
    }

    /**
     * Forgets the name, then triggers the handler's state save without that entry.
     */
    fun removeSavedFragmentFromStateRestoration(uniqueName: String) {
        if (helper.getUniqueId() == null){
            return
        }
        hashMapOfFragmentIds.remove(uniqueName)
        helper.saveInstanceStateForStateRestoration()
    }

    /**
     * Reattaches the stored session id to the fragment's handler; an unknown name passes null to
     * setUniqueId.
     */
    fun restoreFragmentStateFromStateRestoration(fragment: Fragment, savedUniqueName: String) {
        if (helper.getUniqueId() == null){
            return
        }
        if (fragment is StateRestorationFragmentSupportHelper) {
            val stateRestorationHandler =
                fragment.stateRestorationHandler as FragmentStateRestorationHandler
            stateRestorationHandler.setUniqueId(hashMapOfFragmentIds[savedUniqueName])
        }
    }

    fun getSavedFragment(savedUniqueName: String): Fragment? {
        if (helper.getUniqueId() == null){
            return null
        }
        val fragmentSessionId = hashMapOfFragmentIds[savedUniqueName] ?: return null
        // Returns null when the name is unknown or no fragment is stored under its session id.
        val fragment = SessionManagement.FRAGMENT.getFragment(fragmentId = fragmentSessionId) ?: return null
        restoreFragmentStateFromStateRestoration(fragment, savedUniqueName)
        return fragment
    }

    private fun addToSavedFragment(uniqueName: String, fragment: Fragment) {
        if (fragment is StateRestorationFragmentSupportHelper && fragment.shouldSaveStateForRestoration) {
            // The !! throws if an opted-in fragment's handler has no id yet, so call this only
            // after that fragment's session was created.
            hashMapOfFragmentIds[uniqueName] = (fragment as StateRestorationSupportHelper).stateRestorationHandler.getUniqueId()!!
        } else {
            // Fragment no longer saves its state, so drop any stale entry for it
            hashMapOfFragmentIds.remove(uniqueName)
        }
    }

}

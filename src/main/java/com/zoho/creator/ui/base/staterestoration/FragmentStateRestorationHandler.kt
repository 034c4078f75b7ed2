/*
 * Links a fragment to a state-restoration session keyed by a unique id, and moves the fragment's
 * state between that session store and the fragment. The id is picked once. It comes from the
 * saved instance state, then the fragment arguments, or else a new session id. The internal
 * overload can supply it instead; that path also seeds the arguments and marks the handler as
 * restoring. restoreSessionIfAvailable then loads the stored bundle on the IO dispatcher and
 * delivers it once the fragment reaches CREATED. Saving puts the id into the instance state and
 * stores a new bundle under it.
 */
package com.zoho.creator.ui.base.staterestoration

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.staterestoration.helper.FragmentStateSaveHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationFragmentSupportHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragmentStateRestorationHandler(private val fragment: Fragment) : StateRestorationSupportHandler() {

    /**
     * The fragment has to implement StateRestorationFragmentSupportHelper, because the cast in
     * init throws ClassCastException for any other fragment.
     */
    internal val supportHelper: StateRestorationFragmentSupportHelper

    /**
     * Set only by the internal setUniqueId, and cleared only after the restored bundle has been
     * handed to the fragment.
     */
    private var isRestoring = false

    init {
        supportHelper = fragment as StateRestorationFragmentSupportHelper
    }

    private val fragmentStateSaveHelper by lazy { FragmentStateSaveHelper(this) }

    fun setUniqueId(savedInstanceState: Bundle?) {
        // Skipped once an id exists, so an id from the internal overload is kept. The saved
        // instance state is checked before the arguments so that a recreated fragment keeps its
        // earlier id.
        if(uniqueId == null) {
            val uniqueId = savedInstanceState?.getString("UNIQUE_ID")
                ?: fragment.arguments?.getString("UNIQUE_ID")
                ?: SessionManagement.FRAGMENT.createFragmentSessionId()

            setUniqueIDInternal(uniqueId)
            referrerInfo = ObjectReferrerInfo.create(fragment)
        }
    }

    internal fun setUniqueId(uniqueId: String?) {
        // Does nothing when the fragment has not opted in or the id is null.
        if (supportHelper.shouldSaveStateForRestoration) {
            if (uniqueId != null) {
                if (this.uniqueId == null) {
                    setUniqueIDInternal(uniqueId)
                    referrerInfo = ObjectReferrerInfo.create(fragment)

                    fragment.run {
                        if (arguments == null) {
                            arguments = Bundle()
                        }
                        // Seed the arguments with the initial state stored for this session
                        if (requireArguments().getString("UNIQUE_ID") == null) {
                            requireArguments().putAll(
                                SessionManagement.FRAGMENT.getFragmentInitialState(
                                    uniqueId
                                )
                            )
                        }
                    }

                    isRestoring = true
                } else {
                    // A second non-null id after one is already set is rejected, so this overload
                    // must run before any id is assigned.
                    throw IllegalStateException("Fragment lifecycle has been initiated already")
                }
            }
        }
    }

    fun restoreSessionIfAvailable() {
        if (isRestoring) {
            // Launched in lifecycleScope, so the work is cancelled if the fragment is destroyed
            // first.
            fragment.lifecycleScope.launch {

                val savedBundle = withContext(Dispatchers.IO){
                    getRestorationBundle()
                }

                // withCreated waits until the lifecycle is at least CREATED, so the callback never
                // runs against an uncreated fragment.
                fragment.lifecycle.withCreated {
                    supportHelper.onRestoreInstanceStateFromStateRestoration(savedBundle)
                    isRestoring = false
                }
            }
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        // setUniqueId(Bundle?) reads this key back after recreation.
        outState.putString("UNIQUE_ID", uniqueId)
        saveInstanceStateForStateRestoration()
    }

    override fun saveInstanceStateForStateRestoration() {
        // Nothing is stored while no session id exists.
        val uniqueId = uniqueId ?: return
        Bundle().apply {
            onSaveInstanceStateForStateRestorationInternal(this)
        }.run {
            SessionManagement.FRAGMENT.saveFragmentState(uniqueId, this)
        }
    }

    /**
     * Both writers fill the same bundle, helper first, so on a key clash the fragment's value
     * overwrites the helper's.
     */
    private fun onSaveInstanceStateForStateRestorationInternal(outState: Bundle) {
        fragmentStateSaveHelper.saveFragmentStateToBundle(outState)
        supportHelper.onSaveInstanceStateForStateRestoration(outState)
    }

    /**
     * Returns null when there is no id or no stored state. When a bundle is found, the helper
     * fills its saved fragments from it before it is returned.
     */
    private fun getRestorationBundle(): Bundle? {
        val uniqueId = uniqueId

        uniqueId?.run {
            val savedFragmentState = SessionManagement.FRAGMENT.getFragmentSavedState(this)
            savedFragmentState?.run {
                fragmentStateSaveHelper.fillFragmentsFromBundle(this)
            }
            return savedFragmentState
        }
        return null
    }

    fun isRestoringSession(): Boolean {
        return isRestoring
    }

    /**
     * These four methods pass through to the lazily created FragmentStateSaveHelper, which is
     * built with this handler.
     */
    fun saveFragmentToBundleForStateRestoration(uniqueName: String, fragment: Fragment, outState: Bundle) {
        fragmentStateSaveHelper.saveFragmentToBundleForStateRestoration(uniqueName, fragment, outState)
    }

    fun saveFragmentForStateRestoration(uniqueName: String, fragment: Fragment) {
        fragmentStateSaveHelper.saveFragmentForStateRestoration(uniqueName, fragment)
    }

    fun removeSavedFragmentFromStateRestoration(uniqueName: String) {
        fragmentStateSaveHelper.removeSavedFragmentFromStateRestoration(uniqueName)
    }

    fun restoreFragmentStateFromStateRestoration(fragment: Fragment, savedUniqueName: String) {
        fragmentStateSaveHelper.restoreFragmentStateFromStateRestoration(fragment, savedUniqueName)
    }
}

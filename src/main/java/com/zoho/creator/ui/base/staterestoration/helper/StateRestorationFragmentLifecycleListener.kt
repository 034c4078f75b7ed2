/*
 * Creates a session model for each opted-in fragment just before it is created, and registers it
 * under its activity's intent session. The checks run in order, and the first one that fails
 * returns silently: the fragment opts into saving, its activity has an intent id and is not
 * finishing, a module/client pair resolves, and any parent fragment also opts in. The unique id is
 * set from savedInstanceState before it is read. A model holding that id, the pair, fragment.id as
 * text, the parent's id and the serialized arguments is added only if the id is not registered
 * yet.
 */
package com.zoho.creator.ui.base.staterestoration.helper

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zoho.creator.ui.base.staterestoration.FragmentStateRestorationHandler
import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationFragmentSupportHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationSupportHelper
import com.zoho.creator.ui.base.staterestoration.model.FragmentModelMinimal
import com.zoho.creator.ui.base.staterestoration.utils.StateRestorationUtil

class StateRestorationFragmentLifecycleListener : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentPreCreated(
        fm: FragmentManager,
        fragment: Fragment,
        savedInstanceState: Bundle?,
    ) {
        super.onFragmentPreCreated(fm, fragment, savedInstanceState)
        if (fragment is StateRestorationFragmentSupportHelper){
            createFragmentSession(fragment, savedInstanceState)
        }
    }

    private fun createFragmentSession(fragment: Fragment, savedInstanceState: Bundle?) {
        if (fragment is StateRestorationFragmentSupportHelper && fragment.shouldSaveStateForRestoration) {
            /** Creating the session model for the fragment object **/
            val helper = fragment as StateRestorationSupportHelper
            val fragmentStateRestorationHandler =
                helper.stateRestorationHandler as FragmentStateRestorationHandler
            val intentID = getIntentId(fragment) ?: return
            // A finishing activity gets no sessions for its fragments; a detached fragment already
            // returned because getIntentId gave null.
            fragment.activity?.let {
                if (it.isFinishing){
                    return
                }
            }
            val moduleClientPair = StateRestorationSupportHelper.getModuleClientPair(helper)
                ?: return

            // A top-level fragment gets a null parent id, while a nested fragment is only tracked
            // when its parent also opts in.
            val parentFragment = fragment.parentFragment
            val parentFragmentSessionID: String?
            if (parentFragment is StateRestorationFragmentSupportHelper && parentFragment.shouldSaveStateForRestoration) {
                parentFragmentSessionID =
                    (parentFragment as StateRestorationSupportHelper).stateRestorationHandler.getUniqueId()
            } else if (parentFragment != null){
                return //Since the parent fragment not supporting the state restoration we have to discard this fragment
            } else {
                parentFragmentSessionID = null
            }

            // Must come before the read on the next line; the !! there assumes this call leaves a
            // non-null id.
            fragmentStateRestorationHandler.setUniqueId(savedInstanceState)
            val fragmentSessionID =
                helper.stateRestorationHandler.getUniqueId()!! //Unique Id separating this fragment's session from other fragments

            // On recreation the id restored from savedInstanceState may already be registered, and
            // this check keeps a single model per id instead of adding a duplicate.
            if (!SessionManagement.FRAGMENT.isFragmentIdExists(fragmentSessionID)) {
                /** Create the fragment session model **/
                val fragmentModel = FragmentModelMinimal(fragmentSessionID, moduleClientPair, fragment.id.toString(), parentFragmentSessionID, StateRestorationUtil.convertBundleToString(fragment.arguments))
                SessionManagement.FRAGMENT.addFragmentToIntent(intentID, fragmentModel)
            }
        }
    }

    private fun getIntentId(fragment: Fragment): String? {
        // Null when the fragment is detached or its activity lacks the support helper, which stops
        // session creation.
        return (fragment.activity as? StateRestorationSupportHelper)?.stateRestorationHandler?.getUniqueId()
    }

}

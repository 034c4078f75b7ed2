/*
 * Connects an activity to session-based state restoration. setUniqueId takes an id from the saved
 * bundle or the launching intent, or creates a new session id. onSaveInstanceState writes that id
 * and stores a bundle of fragment and activity state in SessionManagement under it.
 * initiateRestore reads that bundle off the main thread, loads its fragments into
 * FragmentStateSaveHelper, and hands it to the activity once the activity is created. The fragment
 * methods only forward to the helper.
 */
package com.zoho.creator.ui.base.staterestoration

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.staterestoration.helper.FragmentStateSaveHelper
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationSupportHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityStateRestorationSupportHandler(private val activity: AppCompatActivity) :
    StateRestorationSupportHandler() {

    /**
     * The cast throws at construction if the activity does not implement
     * StateRestorationSupportHelper.
     */
    private val clientHelper = (activity) as StateRestorationSupportHelper

    private val fragmentStateSaveHelper: FragmentStateSaveHelper by lazy {
        FragmentStateSaveHelper(this)
    }

    /**
     * Call this before saving or restoring, because those do nothing while getUniqueId() is null.
     * The saved-bundle id wins over the intent extra, and a new intent session id is created only
     * when both are missing.
     */
    fun setUniqueId(savedInstanceState: Bundle?) {
        val uniqueId = getUniqueIdFromBundle(savedInstanceState) ?: SessionManagement
            .INTENT
            .createIntentSessionId()

        super.setUniqueIDInternal(uniqueId)
        super.referrerInfo = (
            ObjectReferrerInfo.create(activity)
        )
    }

    fun pauseStateRestorationForNextActivity() {
        SessionManagement.freezeTask(
            activity.taskId,
            1
        )
    }

    /**
     * Passes the current unique id and whether this activity is the task root, and
     * SessionManagement uses them to decide whether unfreezing applies.
     */
    fun resumeStateRestorationIfStopped() {
        SessionManagement.unFreezeTaskIfRequired(
            activity.taskId,
            1,
            getUniqueId(),
            activity.isTaskRoot
        )
    }
    
    internal fun getUniqueIdFromBundle(savedInstanceState: Bundle?): String? {
        return savedInstanceState?.getString("UNIQUE_ID")
            ?: activity.intent.getStringExtra("UNIQUE_ID")
    }

    fun initiateRestore() {
        // The read runs on Dispatchers.IO. withCreated then waits until the lifecycle reaches
        // CREATED before calling the activity, which receives null when there is no id or no saved
        // state.
        activity.lifecycleScope.launch {
            val bundle = withContext(Dispatchers.IO) {
                getRestorationBundle()
            }

            activity.lifecycle.withCreated {
                clientHelper.onRestoreInstanceStateFromStateRestoration(bundle)
            }
        }
    }

    /**
     * Retrieves the restoration bundle for this activity.
     * This function also fills in any saved fragments from the bundle.
     *
     * Flow:
     * 1. Get uniqueId
     * 2. Retrieve saved bundle from SessionManagement
     * 3. Fill fragments from bundle into FragmentStateSaveHelper
     * 4. Return the bundle for restoration
     */
    private fun getRestorationBundle() : Bundle? {
        val uniqueId = getUniqueId() ?: return null

        val savedBundle = SessionManagement.INTENT.getIntentSavedState(uniqueId) ?: return null
        
        // Fill fragments from the bundle into FragmentStateSaveHelper
        // This ensures fragments are ready to be retrieved when needed
        fragmentStateSaveHelper.fillFragmentsFromBundle(savedBundle)
        
        return savedBundle
    }

    /**
     * On recreation, getUniqueIdFromBundle reads this UNIQUE_ID entry first, so the restored
     * activity keeps the same session key.
     */
    fun onSaveInstanceState(outState: Bundle) {
        outState.putString("UNIQUE_ID", getUniqueId())
        saveInstanceStateForStateRestoration()
    }

    fun isRestoringSession(): Boolean {
        return activity.intent.getBooleanExtra("IS_RESTORING_SESSION", false)
    }

    override fun saveInstanceStateForStateRestoration() {
        val uniqueId = getUniqueId() ?: return

        val bundle = Bundle()
        // Fragment state is written before the activity callback runs, so if both write the same
        // key, the activity's value is the one kept.
        onSaveInstanceStateForStateRestorationInternal(bundle)

        SessionManagement.INTENT.saveIntentState(uniqueId, bundle)
    }

    private fun onSaveInstanceStateForStateRestorationInternal(outState: Bundle) {
        fragmentStateSaveHelper.saveFragmentStateToBundle(outState)
        clientHelper.onSaveInstanceStateForStateRestoration(outState)
    }

    fun saveFragmentToBundleForStateRestoration(
        uniqueName: String,
        fragment: Fragment,
        outState: Bundle
    ) {
        fragmentStateSaveHelper.saveFragmentToBundleForStateRestoration(
            uniqueName,
            fragment,
            outState
        )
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

    fun getSavedFragment(savedUniqueName: String): Fragment? {
        return fragmentStateSaveHelper.getSavedFragment(savedUniqueName)
    }

}

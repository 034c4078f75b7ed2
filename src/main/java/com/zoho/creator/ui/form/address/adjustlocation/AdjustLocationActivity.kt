/*
 * Hosts one MapFragment in a full-screen FrameLayout built in code and wrapped by EdgeToEdgeUtil.
 * The container's view id is kept in the saved instance state and reused on recreation, so the
 * restored fragment finds a view with the same id again. The fragment is only added on a fresh
 * start.
 */
package com.zoho.creator.ui.form.address.adjustlocation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class AdjustLocationActivity : FormContainerActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No saved state, or a stored NO_ID, falls back to a newly generated id.
        var fragmentContainerId = savedInstanceState?.getInt(KEY_FRAGMENT_CONTAINER_ID, View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        savedFragmentContainerId = fragmentContainerId
        val container = FrameLayout(this).apply {
            id = fragmentContainerId
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, container))

        // On recreation the fragment manager restores MapFragment by itself, so adding one here
        // would stack a second copy.
        if (savedInstanceState == null) {
            val arguments = Bundle()
            addZCCompSessionId(arguments)

            val fragment = MapFragment().apply {
                this.arguments = arguments
            }

            supportFragmentManager.beginTransaction()
                .replace(fragmentContainerId, fragment)
                .commit()
        }
    }

    /**
     * Mirrors the id in use so onSaveInstanceState can write it out.
     */
    private var savedFragmentContainerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_FRAGMENT_CONTAINER_ID, savedFragmentContainerId)
    }

    private companion object {
        const val KEY_FRAGMENT_CONTAINER_ID = "adjust_location_fragment_container_id"
    }
}

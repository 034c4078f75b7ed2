/*
 * Hosts two AR viewer fragments in one full-size frame: a markerless one shown first, and a marker
 * scan one layered over it on demand. Both come from the FragmentContainerHelper, which must be
 * set before onViewCreated, or no child is placed. onAttachFragment gives each child the UI mode
 * and the container helper. startMarkerScanFragment adds the scan fragment and hides the
 * markerless one, and switchToDirectInput removes the scan fragment and shows the markerless one
 * again; each reports the newly visible fragment to updateExpandedCollapsedState.
 * resetToDefaultState runs that switch and then puts the markerless viewer back in OBJECT mode.
 */
package com.zoho.creator.ui.ar.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.ar.ARViewerFragment
import com.zoho.creator.ui.ar.R
import com.zoho.creator.ui.ar.interfaces.ARViewerFragmentContainerHelper
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ar.model.ARViewerMode

class ARMarkerAndDirectInputFragment : ZCFragment() {

    private lateinit var fragmentContext: Context
    private lateinit var fragmentView: View
    /**
     * If this is null when the view is created, no child fragment is ever placed and the switch
     * methods do nothing.
     */
    var fragmentConatainerHelper : FragmentContainerHelper? = null
    private var markerlessFragment : ARViewerFragment? = null
    private var markerScanFragment : ARViewerFragment? = null
    override fun reloadComponent() {
    }

    override fun isContextConfigurationOverrideSupported(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored in onCreate so onCreateView can build the frame; requireActivity throws if the
        // fragment is not attached to an activity.
        fragmentContext = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return FrameLayout(fragmentContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Every child transaction, and getCurrentARFragment, finds the frame through this id
            // via fragmentView.id.
            id = R.id.fragment_container
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        fragmentConatainerHelper?.let {
            val markerlessFrag = it.markerlessFragment
            // replace clears any fragment already in the frame, and commitAllowingStateLoss does
            // not throw if state has already been saved.
            childFragmentManager.beginTransaction()
                .replace(view.id, markerlessFrag)
                .commitAllowingStateLoss()
            markerlessFragment = markerlessFrag
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is ARViewerFragment) {
            childFragment.applyUiMode(getUiMode())
            childFragment.containerHelper = fragmentConatainerHelper?.aRFragmentContainerHelper
        }
    }

    /**
     * Does nothing until onViewCreated has stored the markerless fragment. The commit is
     * synchronous, so the scan fragment is attached before updateExpandedCollapsedState runs.
     */
    fun startMarkerScanFragment() {
        fragmentConatainerHelper?.let {
            val markerScanfrag = it.markerScanFragment
            // The marker scan fragment is added on top while the markerless one is kept hidden
            markerlessFragment?.let { frag ->
                childFragmentManager.beginTransaction()
                    .add(fragmentView.id, markerScanfrag)
                    .hide(frag)
                    .commitNowAllowingStateLoss()
                it.updateExpandedCollapsedState(markerScanfrag)
                markerScanFragment = markerScanfrag
            }
        }
    }

    fun switchToDirectInput() {
        markerlessFragment?.let {
            // Only acts while the markerless fragment is hidden, which means a scan is showing.
            // After one switch it is visible again, so repeated calls are no-ops.
            if (it.isHidden) {
                markerScanFragment?.let { markerfrag ->
                    childFragmentManager.beginTransaction()
                        .remove(markerfrag)
                        .show(it)
                        .commitNowAllowingStateLoss()
                    fragmentConatainerHelper?.updateExpandedCollapsedState(it)
                    markerScanFragment = null
                }
            }
        }
    }

    override fun getFragmentView(): View = fragmentView

    fun getCurrentARFragment(): Fragment? {
        // findFragmentById returns the most recently added fragment in the frame: the scan
        // fragment while one is added, otherwise the markerless one.
        return childFragmentManager.findFragmentById(fragmentView.id)
    }

    /**
     * True while a scan fragment is attached, or while the visible markerless viewer is in AR
     * mode. Any other mode, or a hidden viewer, gives false.
     */
    fun isBeingInteracted(): Boolean {
        if (markerScanFragment?.isAdded == true) return true
        markerlessFragment?.let {
            return !it.isHidden && it.currentMode == ARViewerMode.AR
        }
        return false
    }

    fun resetToDefaultState() {
        switchToDirectInput()
        markerlessFragment?.viewerMode = ARViewerMode.OBJECT
    }

    /**
     * Supplies both child fragments and is told which one became visible after each switch.
     */
    interface FragmentContainerHelper {
        val markerlessFragment: ARViewerFragment
        val markerScanFragment: ARViewerFragment
        fun updateExpandedCollapsedState(fragment: ARViewerFragment)
        val aRFragmentContainerHelper: ARViewerFragmentContainerHelper
    }
}

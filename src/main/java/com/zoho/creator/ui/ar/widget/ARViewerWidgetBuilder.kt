/*
 * Builds an embeddable AR viewer view and runs the fragments shown inside it. build() checks AR
 * availability and then calls buildInternal, which inflates one of three layouts depending on
 * which inputs the config holds: direct (markerless), marker, or neither. The fragment container
 * inside the layout is given the config's id. A fragment lifecycle callback matches fragments by
 * that id and hands them this object as their helper, so their cancel, action, secondary-action
 * and marker-detection events come back here. The shared state is the container id, the
 * marker-only switcher, the expanded dialog, the cancel flag and the marker-detected flag; opening
 * the dialog sets embedState to 1, and closing it sets it back to 0.
 */
package com.zoho.creator.ui.ar.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.ui.ar.ARViewerFragment
import com.zoho.creator.ui.ar.R
import com.zoho.creator.ui.ar.interfaces.ARViewerFragmentContainerHelper
import com.zoho.creator.ui.ar.model.ARViewerDataProvider
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARAvailablityCallback
import com.zoho.creator.ui.base.ar.interfaces.ARViewerModeChangeListener
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetInterface
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetStateListener
import com.zoho.creator.ui.base.ar.model.ARAvailablity
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerError
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.ARViewerMode
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ar.model.ARViewerWidgetConfigData
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleUtil

/**
 * Acts as container helper for both fragment kinds, as the widget handle given to the client
 * listener, and as mode-change listener for markerless fragments.
 */
class ARViewerWidgetBuilder(
        private val activity: AppCompatActivity,
        private val fragment: Fragment?,
        private val builderData: ARViewerWidgetConfigData,
        private val clientHelper: ARViewerWidgetClientHelper,
        private val listener: ARViewerWidgetStateListener?) : ARViewerFragmentContainerHelper,
    ARMarkerAndDirectInputFragment.FragmentContainerHelper, ARViewerWidgetInterface, ARViewerModeChangeListener {

    /**
     * Uses the host fragment's child manager when a fragment is given, and the activity's support
     * manager otherwise.
     */
    private val fragmentManager: FragmentManager by lazy { fragment?.childFragmentManager ?: activity.supportFragmentManager }
    private val context = fragment?.context ?: activity

    /**
     * Both flags are fixed at construction, so the layout chosen and every later branch on input
     * kind never change.
     */
    private val hasDirectInput = builderData.markerlessInputData != null
    private val hasMarkerInput = builderData.markerInputData != null

    /**
     * Stays -1 until buildInternal runs. onActionButtonClicked returns early on -1, and the
     * lifecycle callback matches fragments against this id.
     */
    private var arFragmentContainerId = -1
    /**
     * Set only by the marker-only layout. Child 1 shows the scan fragment area and child 0 is
     * shown while the scan is hidden.
     */
    private var containerSwitcher: ViewSwitcher? = null

    /**
     * Non-null from the moment the dialog is shown until its onDialogDismiss callback runs, so it
     * marks the expanded state.
     */
    private var currentFullScreenDialog: ARViewerWidgetDialogFragment? = null
    /**
     * Set to true only when cancel dismisses the dialog, and cleared before each new dialog opens.
     * It is read when the fragment returns from the dialog.
     */
    private var isCancelledAction = false
    /**
     * Stays null on the error path and while the asynchronous availability check is still pending.
     */
    private var contentView: View? = null

    init {
        FeatureModuleUtil.installContext(context)
        // Registered before build, so the fragment committed by buildInternal gets its helper when
        // it attaches.
        registerFragmentListenerToAttachContainerHelper()
        listener?.onARViewWidgetInit(this)
    }

    /**
     * Updated through onMarkerDetectionStateUpdated. hideOrRemoveMarkerScanFragment uses it to
     * choose between removing and hiding the scan fragment.
     */
    private var isMarkerDetected = false

    fun build(): View {
        // SUPPORTED builds at once. NOT_SUPPORTED returns the error view. Any other status returns
        // an empty placeholder that the asynchronous check fills later.
        return when (ARUtil.getCurrentARAvailablityStatus(context)) {
            ARAvailablity.SUPPORTED -> {
                buildInternal(builderData.parent, builderData.id).apply {
                    contentView = this
                }
            }

            ARAvailablity.NOT_SUPPORTED -> {
                getViewerErrorLayout(ARViewerError.AR_NOT_SUPPORTED)
            }

            else -> {
                // buildInternal inflates without attaching to the parent, so each result has to be
                // added to this placeholder explicitly.
                FrameLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val parent = this
                    ARUtil.isDeviceSupportAR(context, object : ARAvailablityCallback {
                        override fun onARAvailablityStatusReceived(status: ARAvailablity?, isNetworkError: Boolean) {
                            if (status == ARAvailablity.SUPPORTED) {
                                buildInternal(parent, builderData.id).apply {
                                    contentView = this
                                    parent.addView(this)
                                }
                            } else {
                                // A null status, or any status other than NOT_SUPPORTED, is shown
                                // as UNKNOWN.
                                val arViewerError: ARViewerError = if (status == ARAvailablity.NOT_SUPPORTED) {
                                    ARViewerError.AR_NOT_SUPPORTED
                                } else {
                                    ARViewerError.UNKNOWN
                                }
                                parent.addView(getViewerErrorLayout(arViewerError))
                            }
                        }
                    })
                }
            }
        }
    }

    private fun buildInternal(parent: ViewGroup?, containerId: Int): View {
        // The inflated placeholder's id is overwritten with this value, so fragment transactions
        // and the lifecycle callback all use the same container id.
        arFragmentContainerId = containerId
        when {
            // Direct input wins. With both inputs the composite fragment is used; with direct
            // input only, the markerless fragment is added directly.
            hasDirectInput -> {
                return LayoutInflater.from(context).inflate(R.layout.ar_viewer_default_container_layout, parent, false).apply {
                    // When parent is null the inflated view has no layout params, so the
                    // configured height is not applied.
                    layoutParams = layoutParams?.apply {
                        height = builderData.heightInPx
                    }
                    findViewById<FrameLayout>(R.id.ar_fragment_place).id = arFragmentContainerId
                    val fragment: ZCFragment = if (hasMarkerInput) {
                        ARMarkerAndDirectInputFragment()
                    } else {
                        markerlessFragment
                    }
                    // The commit is asynchronous, and the lifecycle callback attaches the helper
                    // once the fragment is attached.
                    fragmentManager.beginTransaction().replace(arFragmentContainerId, fragment).commitAllowingStateLoss()
                }
            }

            hasMarkerInput -> {
                // With marker input only, no fragment is added until the scan button is tapped.
                return (LayoutInflater.from(context).inflate(R.layout.ar_viewer_marker_only_layout, parent, false) as ViewSwitcher).apply {
                    this@ARViewerWidgetBuilder.containerSwitcher = this
                    layoutParams = layoutParams?.apply {
                        height = builderData.heightInPx
                    }
                    val textColor = ZCBaseUtil.getThemeColor(context)
                    findViewById<TextView>(R.id.camera_icon).apply {
                        setTextColor(textColor)
                    }
                    val scanBtn = findViewById<TextView>(R.id.scan_btn).apply {
                        setTextColor(textColor)
                    }
                    // The scan button gets a 1dp border in the theme colour over a transparent
                    // fill, wrapped in a ripple selector with the same corner radius.
                    val stroke = ZCBaseUtil.dp2px(1, context)
                    val gradientDrawable = ZCBaseUtilKt.getGradientDrawable(
                            Color.TRANSPARENT, Color.TRANSPARENT,
                            context.resources.getDimension(R.dimen.ar_markeronly_scan_button_cornerradius).toInt(), stroke,
                            textColor)
                    scanBtn.background = ZCBaseUtilKt.getRoundedSelector(
                            ContextCompat.getColor(context, com.zoho.creator.ui.base.R.color.black_ripple_color),
                            context.resources.getDimension(R.dimen.ar_markeronly_scan_button_cornerradius).toInt(),
                            gradientDrawable)
                    findViewById<View>(R.id.ar_fragment_place).id = arFragmentContainerId
                    // A new lifecycle callback is registered on each tap because the previous one
                    // unregisters itself when any fragment is destroyed. The tap then creates the
                    // scan fragment or shows a hidden one, and switches to child 1.
                    scanBtn.setOnClickListener {
                        onARCameraTriggeredFromUserAction()
                        registerFragmentListenerToAttachContainerHelper()
                        val usableFragment: Fragment? = fragmentManager.findFragmentById(arFragmentContainerId)
                        if (usableFragment == null) {
                            // markerInputData is non-null here because this layout is only built
                            // when hasMarkerInput is true.
                            startMarkerScanFragment(builderData.markerInputData!!)
                        } else if (usableFragment is ARViewerFragment) {
                            fragmentManager.beginTransaction().show(usableFragment).commitNowAllowingStateLoss()
                        }
                        displayedChild = 1
                    }
                }
            }

            else -> {
                // With neither input, a static error layout is shown and no fragment is added.
                return LayoutInflater.from(context).inflate(R.layout.ar_no_input_error_layout, parent, false).apply {
                    layoutParams = layoutParams?.apply {
                        height = builderData.heightInPx
                    }
                }
            }
        }
    }

    private fun onARCameraTriggeredFromUserAction() {
        listener?.onARCameraStarted(this)
    }

    private fun getViewerErrorLayout(error: ARViewerError): View {
        // The client's layout is preferred, and a null result falls back to the built-in text
        // view.
        return clientHelper.getARViewerErrorLayout(error, builderData.heightInPx) ?: getDefaultViewerErrorLayout(error)
    }

    /**
     * Shows a centred, semi-bold 16dp message with 16dp padding and a minimum height equal to the
     * widget height. The message is the unsupported text for AR_NOT_SUPPORTED and a generic error
     * otherwise.
     */
    private fun getDefaultViewerErrorLayout(error: ARViewerError): View {
        return ZCCustomTextView(context, null).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.minHeight = builderData.heightInPx
            it.gravity = Gravity.CENTER
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            it.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
            val margin = ZCBaseUtil.dp2px(16, it.context)
            it.setPadding(margin, margin, margin, margin)
            it.setTextColor(ContextCompat.getColor(it.context, R.color.ar_viewer_error_message_text_color))
            it.text = if (error == ARViewerError.AR_NOT_SUPPORTED) {
                it.context.resources.getString(R.string.ar_message_unsupported)
            } else {
                it.context.resources.getString(R.string.commonerror_erroroccured)
            }
        }
    }

    private fun startMarkerScanFragment(markerInputData: ARViewerInputData) {
        fragmentManager.beginTransaction().replace(arFragmentContainerId, getARMarkerScanFragment(markerInputData)).commitAllowingStateLoss()
    }

    private fun getARMarkerScanFragment(markerInputData: ARViewerInputData): ARViewerFragment {
        // Uses the client's default config or a fresh one. embedState is 1 when a scan starts
        // while the dialog is expanded, and 0 otherwise.
        val config = (clientHelper.getARViewerDefaultConfig(ARViewerType.MARKER) ?: ARViewerConfig(ARViewerType.MARKER)).apply {
            embedState = if (isFullScreenDialogShowing()) {
                1
            } else {
                0
            }
        }
        return ARViewerFragment.getInstance(ARViewerDataProvider(markerInputData, config, clientHelper.getARClientHelper()))
    }

    private fun isFullScreenDialogShowing(): Boolean {
        return currentFullScreenDialog != null
    }

    private fun getMarkerlessARFragment(markerlessInputData: ARViewerInputData, hasMarkerScan: Boolean): ARViewerFragment {
        // The markerless viewer is always created collapsed with cancel disabled. Its marker-scan
        // option is enabled only when marker input also exists.
        val config = (clientHelper.getARViewerDefaultConfig(ARViewerType.MARKERLESS) ?: ARViewerConfig(ARViewerType.MARKERLESS)).apply {
            embedState = 0
            isCancelActionEnabled = false
            isMarkerScanOptionEnabled = hasMarkerScan
        }
        return ARViewerFragment.getInstance(ARViewerDataProvider(markerlessInputData, config, clientHelper.getARClientHelper()))
    }

    private fun registerFragmentListenerToAttachContainerHelper() {
        // Only fragments whose id equals the container id are wired. A markerless viewer gets the
        // mode listener once its view exists.
        val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                if (f.id == arFragmentContainerId) {
                    when (f) {
                        is ARViewerFragment -> f.containerHelper = this@ARViewerWidgetBuilder
                        is ARMarkerAndDirectInputFragment -> f.fragmentConatainerHelper = this@ARViewerWidgetBuilder
                    }
                }
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f.id == arFragmentContainerId) {
                    if (f is ARViewerFragment && f.viewerType == ARViewerType.MARKERLESS) {
                        f.modeSwitchListener = this@ARViewerWidgetBuilder
                    }
                }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                // Unregisters on the first fragment destroyed in this manager, whether or not it
                // is the AR one. The scan button registers a new callback again.
                fragmentManager.unregisterFragmentLifecycleCallbacks(this)
            }
        }
        // Passing false limits the callback to fragments added directly to this manager, not
        // fragments nested inside them.
        fragmentManager.registerFragmentLifecycleCallbacks(callback, false)
    }

    // With both inputs, cancel goes back to direct input; otherwise it closes the
    // expanded dialog or hides the marker scan
    override fun onCancelButtonClicked() {
        if (hasDirectInput && hasMarkerInput) {
            // With both inputs, the container holds the composite fragment, which can switch back
            // to direct input.
            val fragment = fragmentManager.findFragmentById(arFragmentContainerId)
            (fragment as? ARMarkerAndDirectInputFragment)?.let {
                it.switchToDirectInput()
            } ?: currentFullScreenDialog?.run {
                // The flag is set before dismiss so that the return callback hides the scan
                // instead of keeping it visible.
                isCancelledAction = true
                dismiss()
            }
        } else {
            currentFullScreenDialog?.run {
                isCancelledAction = true
                dismiss()
            } ?: run {
                hideOrRemoveMarkerScanFragment()
            }
        }
    }

    override fun onActionButtonClicked(arModel: ARModel?) {
        // Nothing has been built yet, so there is no container to move into a dialog.
        if (arFragmentContainerId == -1) {
            return
        }
        // Acts as a toggle: while the dialog is showing this collapses it, otherwise it opens a
        // dialog that takes over the container id.
        currentFullScreenDialog?.run {
            dismiss()
        } ?: kotlin.run {
            ARViewerWidgetDialogFragment.getInstance(arFragmentContainerId).apply {
                childFragmentStateListener = object : ARViewerWidgetDialogFragment.ChildFragmentStateListener {
                    override fun onChildFragmentAdded() {
                    }

                    override fun onPreChildFragmentAdd() {
                        // The viewer is marked expanded before it moves into the dialog, and
                        // collapsed again before it moves back.
                        updateExpandCollapseState(1)
                    }

                    override fun onPreChildFragmentReAttachedToOldParent() {
                        updateExpandCollapseState(0)
                    }

                    override fun onChildFragmentReAttachedToOldParent() {
                        // In marker-only mode, a cancel closes the scan on return; otherwise the
                        // switcher keeps showing the scan area.
                        if (!hasDirectInput) {
                            if (isCancelledAction) {
                                hideOrRemoveMarkerScanFragment()
                            } else {
                                containerSwitcher?.displayedChild = 1
                            }
                        }
                    }

                    override fun onDialogDismiss() {
                        currentFullScreenDialog = null
                    }
                }
                // The flag is reset so that a cancel from an earlier dialog does not affect this
                // one.
                isCancelledAction = false
                show(this@ARViewerWidgetBuilder.fragmentManager, "AR-ExpandedViewer")
                currentFullScreenDialog = this
            }
        }
    }

    private fun updateExpandCollapseState(embedState: Int) {
        // For the composite fragment, the inner AR fragment currently shown is updated. If there
        // is none, nothing is updated, because the composite itself is not an ARViewerFragment.
        var fragment: Fragment? = fragmentManager.findFragmentById(arFragmentContainerId)
        if (fragment is ARMarkerAndDirectInputFragment) {
            fragment.getCurrentARFragment()?.let {
                fragment = it
            }
        }
        (fragment as? ARViewerFragment)?.updateEmbedState(embedState)
    }

    private fun hideOrRemoveMarkerScanFragment() {
        // only for marker-only input
        if (hasMarkerInput && !hasDirectInput) {
            // scan fragment already not shown
            if (containerSwitcher != null && containerSwitcher!!.displayedChild == 0) {
                return
            }
            containerSwitcher?.displayedChild = 0
            fragmentManager.findFragmentById(arFragmentContainerId)?.let {
                fragmentManager.beginTransaction().apply {
                    // After a detection, the fragment is removed so the next tap creates a fresh
                    // scan fragment. Otherwise it is only hidden and the next tap shows it again.
                    if (isMarkerDetected) {
                        isMarkerDetected = false
                        remove(it)
                    } else {
                        hide(it)
                    }
                }.commitNowAllowingStateLoss()
            }
        }
    }

    override fun onSecondaryActionButtonClicked() {
        // Only the composite layout has a secondary action. The listener is notified, and the scan
        // start is posted to run as a later main-thread message rather than inside this callback.
        if (hasDirectInput && hasMarkerInput) {
            val fragment = fragmentManager.findFragmentById(arFragmentContainerId)
            (fragment as? ARMarkerAndDirectInputFragment)?.let {
                onARCameraTriggeredFromUserAction()
                Handler(Looper.getMainLooper()).post {
                    it.startMarkerScanFragment()
                }
            }
        }
    }

    override fun onMarkerDetectionStateUpdated(isMarkerDetected: Boolean) {
        this.isMarkerDetected = isMarkerDetected
    }

    /**
     * Each access creates a new fragment. The getter throws when there is no direct input.
     */
    override val markerlessFragment: ARViewerFragment get() {
        if (hasDirectInput) {
            return getMarkerlessARFragment(builderData.markerlessInputData!!, hasMarkerInput)
        }
        throw RuntimeException("DirectInput expected to create markerless ar fragment")
    }

    /**
     * Each access creates a new scan fragment, with its embedState taken from the current dialog
     * state.
     */
    override val markerScanFragment: ARViewerFragment get() {
        if (hasMarkerInput) {
            return getARMarkerScanFragment(builderData.markerInputData!!)
        }
        throw RuntimeException("Marker input expected to create marker scan ar fragment")
    }

    /**
     * Sets embedState to 1 while the expanded dialog is showing and to 0 otherwise.
     */
    override fun updateExpandedCollapsedState(fragment: ARViewerFragment) {
        if (isFullScreenDialogShowing()) {
            fragment.updateEmbedState(1)
        } else {
            fragment.updateEmbedState(0)
        }
    }

    override val aRFragmentContainerHelper: ARViewerFragmentContainerHelper get() {
        return this
    }

    override fun hasDirectInput(): Boolean {
        return hasDirectInput
    }

    override fun hasMarkerInput(): Boolean {
        return hasMarkerInput
    }

    override fun startMarkerScan() {
        // scan button click will be invoked
        // only in marker-only mode
        if (hasDirectInput) {
            return
        }
        // Simulates a tap so the scan starts through the same path as a user tap.
        containerSwitcher?.run {
            findViewById<View>(R.id.scan_btn)?.apply {
                callOnClick()
            }
        }
    }

    override fun onARCameraStarted(originViewer: ARViewerWidgetInterface) {
        // another widget started its camera, so reset this one
        if (originViewer != this && fragment?.host != null) {
            if (hasDirectInput) {
                fragmentManager.findFragmentById(arFragmentContainerId)?.run {
                    when (this) {
                        is ARViewerFragment -> {
                            // A plain markerless viewer is put back into OBJECT mode; a composite
                            // fragment resets itself.
                            viewerMode = ARViewerMode.OBJECT
                        }

                        is ARMarkerAndDirectInputFragment -> {
                            resetToDefaultState()
                        }
                    }
                }
                return
            }
            if (hasMarkerInput) {
                // In marker-only mode, this goes through the cancel path, which dismisses the
                // dialog or hides the scan.
                onCancelButtonClicked()
            }
        }
    }

    override fun getARContentView(): View? {
        return contentView
    }

    override fun isBeingInteracted(): Boolean {
        // for marker-only input, displayedChild == 1 means the scan is shown
        // a hidden fragment doesn't count
        if (fragment?.host != null) {
            if (hasDirectInput) {
                fragmentManager.findFragmentById(arFragmentContainerId)?.let {
                    if (!it.isHidden) {
                        // A plain viewer counts as interacted with only while it is in AR mode;
                        // the composite fragment decides for itself.
                        return when (it) {
                            is ARViewerFragment -> it.currentMode == ARViewerMode.AR
                            is ARMarkerAndDirectInputFragment -> it.isBeingInteracted()
                            else -> false
                        }
                    }
                }
                return false
            }
            return containerSwitcher != null && containerSwitcher!!.displayedChild == 1
        }
        return false
    }

    override fun onPreARViewerModeSelect(newMode: ARViewerMode) {
        // Only a switch to AR mode counts as the camera starting, and the client listener is
        // notified before the mode changes.
        if (newMode == ARViewerMode.AR) {
            onARCameraTriggeredFromUserAction()
        }
    }

    override fun onARViewerModeSelected(newMode: ARViewerMode) {
    }

    override fun onCleared() {
        // Removes the fragment only when the container holds one of the two AR fragment types. A
        // null or unrelated fragment is left in place.
        val fragment = fragmentManager.findFragmentById(arFragmentContainerId)
        if (fragment !is ARViewerFragment && fragment !is ARMarkerAndDirectInputFragment) {
            return
        }
        fragmentManager.beginTransaction().run {
            remove(fragment)
        }.commitNowAllowingStateLoss()
    }
}

/*
 * Shows a full-screen dialog. While it is open, the dialog holds the parent view of the fragment
 * that the parent fragment manager finds under targetContainerId, and it puts that view back on
 * destroy. onViewCreated detaches that parent view from its own parent, adds it to
 * target_fragment_place and remembers the old parent; onDestroy reverses this only if that move
 * happened. ChildFragmentStateListener is called before and after each move and on dismiss. System
 * UI is hidden when the dialog shows and on resume, and restored on the activity window at
 * dismiss.
 */
package com.zoho.creator.ui.ar.widget

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher
import androidx.fragment.app.DialogFragment
import com.zoho.creator.ui.ar.R
import com.zoho.creator.ui.base.ZCBaseUtilKt

/**
 * Created only through getInstance, which sets targetContainerId before the fragment is shown.
 */
class ARViewerWidgetDialogFragment private constructor() : DialogFragment() {

    private lateinit var fragmentView: ViewGroup
    private lateinit var arFragmentContainer : ViewGroup
    private var targetContainerId : Int = View.NO_ID
    /**
     * Set only when the move in onViewCreated succeeded; onDestroy uses it as the sign that the
     * view must go back.
     */
    private var oldParent: ViewGroup? = null
    /**
     * Must be set before the view is created, or the move callbacks are not heard.
     */
    var childFragmentStateListener : ChildFragmentStateListener? = null

    companion object {

        fun getInstance(targetContainerId: Int): ARViewerWidgetDialogFragment {
            return ARViewerWidgetDialogFragment().apply {
                this.targetContainerId = targetContainerId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ARViewerFullScreenDialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ar_viewer_fullscreen_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view as ViewGroup
        arFragmentContainer = view.findViewById(R.id.target_fragment_place) as ViewGroup
        // Looked up by container id; if no fragment is there or it has no view, nothing is moved.
        val fragment = parentFragmentManager.findFragmentById(targetContainerId)
        val viewParent = fragment?.view
        val parent = viewParent?.parent
        // Move the target fragment's container from its current parent into this dialog
        if (parent is ViewGroup) {
            val rect = Rect()
            parent.getGlobalVisibleRect(rect)
            val oldParent = parent.parent
            if (oldParent is ViewGroup) {
                // A view can have only one parent, and addView throws if it still has one, so
                // removal must come first.
                oldParent.removeView(parent)
                childFragmentStateListener?.onPreChildFragmentAdd()
                arFragmentContainer.addView(parent)
                childFragmentStateListener?.onChildFragmentAdded()
                this.oldParent = oldParent
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs once the dialog is shown, by which time onViewCreated has set fragmentView.
        dialog.setOnShowListener {
            dialog.window?.let {
                ZCBaseUtilKt.hideSystemUIForActivity(it, fragmentView)
            }
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Restores system UI on the activity's own window, since the dialog's window is going
        // away.
        activity?.let {
            ZCBaseUtilKt.showSystemUIForActivity(it.window, it.window.decorView)
        }
        childFragmentStateListener?.onDialogDismiss()
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.let {
            ZCBaseUtilKt.hideSystemUIForActivity(it, fragmentView)
        }
    }

    override fun onDestroy() {
        // Give the moved container back to its original parent
        oldParent?.let { oldParent ->
            val fragment = parentFragmentManager.findFragmentById(targetContainerId)
            // This is the container moved in onViewCreated; its parent is the dialog's holder,
            // from which it is detached.
            val durParent = fragment?.view?.parent
            if (durParent is ViewGroup) {
                val oldParentParent = durParent.parent
                if (oldParentParent is ViewGroup) {
                    oldParentParent.removeView(durParent)
                    childFragmentStateListener?.onPreChildFragmentReAttachedToOldParent()
                    oldParent.addView(durParent)
                    childFragmentStateListener?.onChildFragmentReAttachedToOldParent()
                    // addView appends the view at the end, and for a ViewSwitcher index 1 selects
                    // its second child.
                    if (oldParent is ViewSwitcher) {
                        oldParent.displayedChild = 1
                    }
                }
            }
        }
        // The view is moved back before super.onDestroy, so it returns to its old parent before
        // the dialog fragment is torn down.
        super.onDestroy()
    }

    interface ChildFragmentStateListener {
        fun onPreChildFragmentAdd()
        fun onChildFragmentAdded()
        fun onPreChildFragmentReAttachedToOldParent()
        fun onChildFragmentReAttachedToOldParent()
        fun onDialogDismiss()
    }
}

/*
 * Presents a full-height bottom-sheet dialog that hosts a connection list for one application,
 * with a title and a cancel button. getInstance stores the application and optional connections
 * directly in fields, onSaveInstanceState writes them to the bundle, and onCreate reads them back,
 * so the fragment survives recreation without fragment arguments. onCreate also prepares a
 * fragment-scoped view model. onViewCreated binds that view model to the view and puts a
 * ConnectionListFragment into the container. onCreateDialog expands the sheet once it is shown,
 * and dragging the sheet hidden or pressing either button ends in dismiss().
 */
package com.zoho.creator.ui.base.connection

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtilKt

class ConnectionsBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Set only by getInstance or by the restore in onCreate; reading it before either has run
     * throws, because it is lateinit.
     */
    private lateinit var zcApplication : ZCApplication
    /**
     * Null means no list was passed in; it is handed unchanged to ConnectionListFragment and saved
     * as it is.
     */
    private var connections : ArrayList<ZCConnection>? = null
    private lateinit var viewModel: ConnectionsListViewViewModel

    companion object {
        public const val TAG = "ConnectionsBottomSheetFragment"
        /**
         * Fields are assigned directly rather than through fragment arguments, so the values live
         * only as long as this instance; recreation relies on onSaveInstanceState and onCreate
         * carrying them over.
         */
        fun getInstance(zcApplication : ZCApplication,connections : ArrayList<ZCConnection>? = null): ConnectionsBottomSheetFragment {
            val connectionsFragment = ConnectionsBottomSheetFragment()
            connectionsFragment.zcApplication = zcApplication
            connectionsFragment.connections = connections
            return connectionsFragment
        }
    }

    private lateinit var mActivity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be an AppCompatActivity, otherwise this cast throws.
        mActivity = activity as AppCompatActivity
        setStyle(STYLE_NORMAL,R.style.ConnectionsBottomSheetDarkThemeSupportedDialogTheme)
        // Scoped to this fragment, so the same view model instance comes back after a
        // configuration change.
        viewModel = ViewModelProvider(this).get(ConnectionsListViewViewModel::class.java)
        // After recreation the fields set by getInstance are gone, so they are read again under
        // the keys written in onSaveInstanceState; a missing application value makes the !! throw.
        savedInstanceState?.let { bundle ->
            zcApplication = bundle.getParcelable<Parcelable>("ZC_APPLICATION")!! as ZCApplication
            connections = bundle.getParcelableArrayList("ZC_CONNECTIONS")
        }
        // A retained view model that already reports itself initialized keeps its state instead of
        // being given the application again.
        if(viewModel.isInitialized.not()) {
            viewModel.setApplication(zcApplication)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.connections_bottomsheet_layout,container,false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ZCBaseUtilKt.initViewModel(mActivity, this@ConnectionsBottomSheetFragment, viewModel, view)

        val cancelButton = view.findViewById<View>(R.id.cancel_btn)
        val doneButton = view.findViewById<View>(R.id.done_btn)

        val titleTextView = view.findViewById<TextView>(R.id.title_textview)
        titleTextView.text = mActivity.getString(R.string.connections_label_authorizeconnections)

        cancelButton.visibility = View.VISIBLE
        cancelButton.setOnClickListener {
            dismiss()
        }

        // INVISIBLE, unlike GONE, hides the button but keeps its space in the layout.
        doneButton.visibility = View.INVISIBLE
        doneButton.setOnClickListener {
            dismiss()
        }

        /**
         * To manually give background for the list fragment's contentView we use fragmentManager's FragmentLifeCycleCallbacks
         */
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                // The callback is registered non-recursively, so only direct children of this
                // fragment's child manager reach this check, and any other child fragment keeps
                // its own background.
                if(f is ConnectionListFragment) {
                    v.background = ContextCompat.getDrawable(mActivity,R.drawable.connections_bottomsheet_background)
                }
            }
        },false)

        // The callback is registered before this commit so it already sees this fragment's view.
        // Using replace rather than add keeps a single list in the container when onViewCreated
        // runs again. The commit runs synchronously even if state has already been saved.
        childFragmentManager.beginTransaction().replace(
            R.id.fragment_connection_container_list,
            ConnectionListFragment.getInstance(zcApplication,connections),
        ).commitNowAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The bottom sheet view exists only once the dialog is shown, so the behaviour is tuned
        // here.
        dialog.setOnShowListener { _ ->
            val bottomSheetView: View? = dialog.findViewById(R.id.design_bottom_sheet)
            if (bottomSheetView != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
                // With the collapsed state skipped, a downward drag from expanded goes straight to
                // hidden, which the callback below turns into dismiss().
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.isDraggable = true;
                bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(view: View, slideOffset: Float) {
                    }
                    override fun onStateChanged(view: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss()
                        }
                    }
                })

                // Forcing MATCH_PARENT and then expanding opens the sheet at full height instead
                // of at the default peek height.
                val layoutParams: ViewGroup.LayoutParams = bottomSheetView.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheetView.layoutParams = layoutParams
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

        }
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("ZC_APPLICATION", zcApplication)
        outState.putParcelableArrayList("ZC_CONNECTIONS", connections)

        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
         /**
          * Manually load the exit-only window animation style before the dialog goes away
          */
        dialog?.window?.setWindowAnimations(R.style.ExitOnlyWindowAnimationStyle)
        // The animation is swapped before super.onStop hides the dialog, so the exit-only style
        // applies when it goes away.
        super.onStop()
    }
}

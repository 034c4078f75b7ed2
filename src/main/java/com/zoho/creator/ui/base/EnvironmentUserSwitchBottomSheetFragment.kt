/*
 * Shows a bottom sheet that lists the app's demo users for the current environment, grouped by
 * user type, and switches to the one tapped. The view model passed in at construction supplies the
 * application. onViewCreated builds the grouped list through getGroupedUsers and hands it to a
 * DemoUserListAdapter together with the current demo user. A tap goes to changeUser, and then the
 * sheet closes. onCreateDialog stretches the sheet to full height once it is shown. mContext is
 * set in onCreate and is read when group titles are built, so grouping has to run after onCreate.
 */
package com.zoho.creator.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserType
import com.zoho.creator.ui.base.appenvironment.ZCAppEnvironmentSwitchHelperForComponent
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel

/**
 * Takes its view model through the constructor, so it is meant to be shown fresh each time. The
 * defaults give the no-argument constructor the system uses to re-create the sheet (on rotation);
 * such a sheet has no view model and closes itself in onViewCreated.
 */
class EnvironmentUserSwitchBottomSheetFragment(
    private val viewModel: ZCAppViewModel? = null,
    private val switchHelperForComponent: ZCAppEnvironmentSwitchHelperForComponent? = null
) : BottomSheetDialogFragment() {

    /**
     * Set in onCreate and read by getUserTypeString, so it is valid only from onCreate onward.
     */
    private lateinit var mContext: Context
    /**
     * Read once at construction from the view model, so a sheet built without a view model keeps
     * this null and onViewCreated closes it.
     */
    private val zcApp: ZCApplication? = viewModel?.zcApp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called here
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        mContext = requireContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(
            R.layout.environment_configure_demo_user_switch_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is not kept across re-creation, so a re-created sheet closes itself.
        if (viewModel == null || zcApp == null) {
            dismissAllowingStateLoss()
            return
        }
        val closeView =
            view.findViewById<View>(R.id.env_configure_demo_user_switch_layout_close_view)
        val demoUserRecyclerView =
            view.findViewById<CustomRecyclerView>(R.id.env_configure_demo_user_switch_layout_recyclerview)
        demoUserRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter gets the groups and the current demo user to mark; the !! throws if the app
        // has no current demo user.
        val mAdapter = context?.let {
            DemoUserListAdapter(
                it,
                getGroupedUsers(),
                zcApp.currentDemoUser!!
            )
        }

        mAdapter?.mItemClickListener = (object : DemoUserListAdapter.OnItemClickListener {
            override fun onItemClick(demoUser: ZCDemoUser) {
                // The chosen user and the optional switch helper go to the view model first, and
                // only then is the sheet dismissed.
                viewModel.changeUser(demoUser,switchHelperForComponent)
                dismiss()
            }

        })
        demoUserRecyclerView.setAdapter(mAdapter!!)

        closeView.setOnClickListener({
            dismiss()
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet view can be looked up only once the dialog is shown, so the height is changed
        // in the show listener; MATCH_PARENT makes the sheet take the full window height.
        dialog.setOnShowListener { _ ->
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet!!)

            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = layoutParams
        }

        return dialog
    }

    /**
     * Builds one titled group per user type, in enum declaration order, from the users of the
     * current environment. Types with no users get no group. For users [portal A, user B, user C]
     * it returns USER [B, C] and then PORTAL_USER [A], and each group keeps the users' original
     * order. The !! throws if the map has no entry for the current environment.
     */
    private fun getGroupedUsers(): List<Group<List<ZCDemoUser>>> {
        val userList = zcApp!!.envdemoUsersListMap[zcApp.currentEnvironment]!!
        val groupedData: MutableList<Group<List<ZCDemoUser>>> = mutableListOf()
        ZCDemoUserType.values().forEach { type ->
            val dataList = mutableListOf<ZCDemoUser>()
            userList.forEach {
                if (type == it.userType) {
                    dataList.add(it)
                }
            }
            if (dataList.isNotEmpty()) {
                groupedData.add(Group(getUserTypeString(type), dataList))
            }

        }
        return groupedData
    }

    private fun getUserTypeString(userType: ZCDemoUserType): String {
        // The when covers both user types, so any new type needs its own title branch here.
        return when (userType) {
            ZCDemoUserType.USER -> {
                (mContext.resources.getString(R.string.ui_label_user))
            }
            ZCDemoUserType.PORTAL_USER -> {
                mContext.resources.getString(R.string.ui_label_portaluser)
            }
        }
    }

}

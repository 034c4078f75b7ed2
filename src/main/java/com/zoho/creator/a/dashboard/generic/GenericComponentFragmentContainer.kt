/*
 * Drives the toolbar of the generic component list screens. initViews finds the title view.
 * configureSpaceInToolbar stores the spaces, sets the app name as the title and, when there are at
 * least two spaces, makes the title open a single-choice dialog. The current space is stored
 * separately through updateCurrentSpace and is read only when the dialog opens. A null menu config
 * clears both stored values.
 */
package com.zoho.creator.a.dashboard.generic

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

/**
 * Hosts the generic component list screens: the toolbar title, and (when the app has more than one
 * space) a space switcher opened from the title.
 */
abstract class GenericComponentFragmentContainer(private val activity: ZCBaseActivity) : ZCFragmentContainer {

    private var actionBarTitleTextView: TextView? = null
    private var spaceList: List<AppSpace>? = null
    private var currentSpace: AppSpace? = null

    /**
     * This must run after the activity's toolbar exists. It returns the container so calls can be
     * chained.
     */
    open fun initViews(): GenericComponentFragmentContainer {
        actionBarTitleTextView = activity.activityToolbar?.findViewById(R.id.actionBarTitle)
        return this
    }

    /**
     * Before initViews, or without a title view, this does nothing.
     */
    override fun setTitleText(titleStr: String) {
        actionBarTitleTextView?.text = titleStr
    }

    fun updateSpaceList(appMenuConfig: AppMenuConfig?, spaceList: List<AppSpace>?) {
        this.spaceList = if (appMenuConfig == null) null else spaceList
    }

    fun updateCurrentSpace(appMenuConfig: AppMenuConfig?, space: AppSpace?) {
        currentSpace = if (appMenuConfig == null) null else space
    }

    fun configureSpaceInToolbar(
        zcApp: ZCApplication,
        appMenuConfig: AppMenuConfig?,
        spaceList: List<AppSpace>?,
        onSpaceSelected: (AppSpace) -> Unit
    ) {
        updateSpaceList(appMenuConfig, spaceList)
        // Without a title view the spaces are still stored, but no switcher is attached.
        val titleView = actionBarTitleTextView ?: return
        titleView.text = zcApp.appName
        val spaces = this.spaceList
        // Nothing to switch with fewer than two spaces.
        if (spaces == null || spaces.size < 2) {
            titleView.setOnClickListener(null)
            return
        }
        titleView.setOnClickListener {
            // The index is -1 when no current space is set or the current one is not in the list,
            // so nothing is checked.
            val checked = spaces.indexOfFirst { it.id == currentSpace?.id }
            AlertDialog.Builder(activity)
                .setSingleChoiceItems(spaces.map { it.displayName }.toTypedArray(), checked) { dialog, which ->
                    dialog.dismiss()
                    // The callback gets the picked space, but currentSpace changes only if the
                    // caller calls updateCurrentSpace.
                    onSpaceSelected(spaces[which])
                }
                .show()
        }
    }
}

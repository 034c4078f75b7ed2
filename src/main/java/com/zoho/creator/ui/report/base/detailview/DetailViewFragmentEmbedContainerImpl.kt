/*
 * Gives an embedded detail view a container that turns record comments off and adds nothing to the
 * options menu.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * Returns a new properties object on each call. Only the comments flag differs from the defaults.
 */
class DetailViewFragmentEmbedContainerImpl(private val context: Context) : DetailViewFragmentContainerHelper {
    override fun getDetailViewCustomProperties(): DetailViewCustomProperties? {

        val detailViewCustomProperties = DetailViewCustomProperties()
        detailViewCustomProperties.isRecordCommentsEnabled = false
        return detailViewCustomProperties

    }

    /**
     * Leaves the menu as it was passed in, so the embedded view gets no extra menu items and the
     * helper callback is never used.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, record: ZCRecord?, fragmentView: View, detailViewFragmentHelper: DetailViewFragmentContainerHelper.DetailViewFragmentHelper) {

    }
}

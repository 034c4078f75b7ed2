/*
 * Contract for whatever hosts the record list: it supplies the list's client helper and view-model
 * helper, and it may receive the built content view with its report, which by default does
 * nothing.
 */
package com.zoho.creator.ui.report.base.quickview

import android.view.View
import android.widget.FrameLayout

import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView

interface RecordListFragmentContainer {
    fun getListViewClientHelper():ListViewImplHelperForRecyclerView.ClientHelper

    fun onBuildContentView(container: FrameLayout, contentView : View, report: ZCReport) {}

    fun getListViewModelHelper():ListViewModelHelper
    }

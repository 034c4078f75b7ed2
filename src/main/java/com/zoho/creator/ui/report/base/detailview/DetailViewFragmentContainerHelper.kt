/*
 * Declares what a host of the detail view supplies: optional custom properties for the view, and a
 * hook to fill the options menu from the current app, component, report and record. The nested
 * callback lets that menu run a report action on a record.
 */
package com.zoho.creator.ui.report.base.detailview

import android.view.Menu
import android.view.MenuInflater
import android.view.View

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport

interface DetailViewFragmentContainerHelper {


    public fun getDetailViewCustomProperties(): DetailViewCustomProperties?

    public fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, record: ZCRecord?, fragmentView: View, detailViewFragmentHelper: DetailViewFragmentHelper)


    public interface DetailViewFragmentHelper {
        public fun onClickForActionExecution(action: ZCAction, record: ZCRecord)
    }

}

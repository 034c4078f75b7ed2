/*
 * Shapes the host activity's UI for a page shown as a full screen. It writes the component name
 * into an action-bar title view found on the activity and returns default PageCustomProperties. It
 * also rebuilds the options menu, adding print and PDF entries according to the ZML page's flags.
 */
package com.zoho.creator.ui.page.container

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem.SHOW_AS_ACTION_NEVER
import android.view.View
import android.widget.TextView

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.page.PageCustomProperties
import com.zoho.creator.ui.page.R
import com.zoho.creator.zml.android.model.ZMLPage

class PageFragmentActivityContainerUIHelper(private val activity: ZCBaseActivity):PageFragmentContainerUIHelper {

    override fun configureTitleView(fragmentView: View, zcComponent: ZCComponent) {
        // The title view is looked up on the activity, not in fragmentView; if the layout has no
        // actionBarTitle the result is null and the title is left unchanged.
        val textView = activity.findViewById<TextView>(R.id.actionBarTitle)
        textView?.let {
            it.text = zcComponent.componentName
        }
    }

    override fun getCustomProperties(): PageCustomProperties {
        return PageCustomProperties(activity)
    }

    /**
     * <b>NOTE</b>: Menu must be cleared before setting the menu options
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater:MenuInflater, zcComponent: ZCComponent, zmlPage: ZMLPage, fragmentView: View) {
        // Clearing first keeps repeated calls from stacking duplicate print and PDF items.
        menu.clear()

        // The counter is raised before each add, so the items get consecutive orders from 1: with
        // both flags print gets 1 and PDF gets 2, with only PDF enabled PDF gets 1, and with
        // neither the menu stays empty.
        var order = 0

        // Both entries use SHOW_AS_ACTION_NEVER, so they sit in the overflow menu rather than as
        // action-bar icons.
        if (zmlPage.isPrintEnabled) {
            order++
            menu.add(
                Menu.NONE,
                R.id.zml_page_print,
                order,
                activity.resources.getString(R.string.ui_label_print)
            ).setShowAsActionFlags(SHOW_AS_ACTION_NEVER)
        }
        if (zmlPage.isPdfEnabled) {
            order++
            menu.add(
                Menu.NONE,
                R.id.zml_page_pdf,
                order,
                activity.resources.getString(R.string.ui_label_pdf)
            ).setShowAsActionFlags(SHOW_AS_ACTION_NEVER)
        }
    }
}

/*
 * Holds the label, icon and action-icon text views of one component row. They are looked up once
 * when the row is built, so the builder's setDataToView can refill them on each rebind without
 * searching the view tree again.
 */
package com.zoho.creator.a.appshortcuts.adapters.helper

import android.view.View
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.ui.base.ZCCustomTextView

internal class ViewModel(itemView: View) : ComponentUIBuilderModel(itemView, null) {

    private val labelNameTextView: ZCCustomTextView
    private val iconView: ZCCustomTextView
    private val actionIconView: ZCCustomTextView

    /**
     * If the inflated layout lacks any of these ids, findViewById yields null and assigning it to
     * these non-null properties fails while the row is being built.
     */
    init {
        labelNameTextView = itemView.findViewById(R.id.generic_screen_app_menu_component_label_textview)
        iconView = itemView.findViewById(R.id.generic_screen_app_menu_component_icon_textview)
        actionIconView = itemView.findViewById(R.id.generic_screen_app_menu_component_action_icon_textview)
    }

    fun getLabelNameTextView(): ZCCustomTextView {
        return labelNameTextView
    }

    fun getIconView(): ZCCustomTextView {
        return iconView
    }

    fun getActionIconView(): ZCCustomTextView {
        return actionIconView
    }
}

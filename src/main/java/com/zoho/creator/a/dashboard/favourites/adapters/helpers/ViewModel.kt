/*
 * Holds the three text views of the generic app-menu row, looked up once when the holder is
 * created and reused on each bind.
 */
package com.zoho.creator.a.dashboard.favourites.adapters.helpers

import android.view.View

import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.ui.base.ZCCustomTextView

internal class ViewModel(itemView: View): ComponentUIBuilderModel(itemView) {
    /**
     * Each lookup goes into a non-null property, so a layout missing one of these ids fails when
     * the holder is built.
     */
    val labelNameTextView: ZCCustomTextView = itemView.findViewById<ZCCustomTextView>(R.id.generic_screen_app_menu_component_label_textview)
    val iconView: ZCCustomTextView = itemView.findViewById<ZCCustomTextView>(R.id.generic_screen_app_menu_component_icon_textview)
    val actionIconView: ZCCustomTextView = itemView.findViewById<ZCCustomTextView>(R.id.generic_screen_app_menu_component_action_icon_textview)
}

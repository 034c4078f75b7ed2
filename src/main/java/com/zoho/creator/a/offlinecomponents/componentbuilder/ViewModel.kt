/*
 * Holds one offline-component row. The label, icon, action icon and progress bar views are looked
 * up once when the row is created, so setDataToView can rebind a reused row without searching for
 * them again.
 */
package com.zoho.creator.a.offlinecomponents.componentbuilder

import android.view.View
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.components.builder.interfaces.ComponentUIBuilderModel
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.ZCCustomTextView

internal class ViewModel(itemView: View) : ComponentUIBuilderModel(itemView, null) {
    val labelNameTextView: ZCCustomTextView = itemView.findViewById(R.id.generic_screen_app_menu_component_label_textview)
    val iconView: ZCCustomTextView = itemView.findViewById(R.id.generic_screen_app_menu_component_icon_textview)
    /**
     * Shows a glyph set from a string resource. setDataToView toggles its visibility opposite to
     * progressBar.
     */
    val actionIconView: ZCCustomTextView = itemView.findViewById(R.id.generic_screen_app_menu_component_action_icon_textview)
    val progressBar: CustomProgressBar = itemView.findViewById(R.id.generic_screen_app_menu_component_action_loading_progressbar)
}

/*
 * Base for the single-select helpers on the shortcuts lists. It returns false for every section
 * click and leaves the remaining abstract members to subclasses.
 */
package com.zoho.creator.a.appshortcuts.adapters.helper

import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.dashboard.generic.GenericComponentSingleSelectAdapterClientHelper

abstract class AppShortcutsSectionListAdapterClientHelper(
    recyclerView: RecyclerView
) : GenericComponentSingleSelectAdapterClientHelper(recyclerView) {
    override fun handleSectionClick(section: Any): Boolean {
        return false
    }
}

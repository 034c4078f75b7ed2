/*
 * Builds a fixed three-entry list of group filter options, each pairing a localized resource label
 * with a key and the shared type tag "GROUPS", in the order my groups, public groups, discover
 * groups.
 */
package com.zoho.zohopulse.main.groups.data

import android.content.Context
import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.manual.model.OrganizerItemModel

class GroupsListTypeData(context: Context) : ArrayList<OrganizerItemModel>() {
    init {
        val groups = context.getString(R.string.my_groups)
        add(OrganizerItemModel(groups, "userGroups", "GROUPS"))
        val public_groups = context.getString(R.string.public_groups)
        add(OrganizerItemModel(public_groups, "publicGroups", "GROUPS"))
        val discover_groups = context.getString(R.string.discover_groups)
        add(OrganizerItemModel(discover_groups, "discoverGroups", "GROUPS"))
    }

    /**
     * These overrides only delegate to ArrayList, so lookups and removals behave as on a plain
     * list.
     */
    override fun contains(element: OrganizerItemModel): Boolean = super.contains(element)

    override fun indexOf(element: OrganizerItemModel): Int = super.indexOf(element)

    override fun lastIndexOf(element: OrganizerItemModel): Int = super.lastIndexOf(element)

    override fun removeAt(index: Int): OrganizerItemModel = super.removeAt(index)

    override fun remove(element: OrganizerItemModel): Boolean = super.remove(element)
}

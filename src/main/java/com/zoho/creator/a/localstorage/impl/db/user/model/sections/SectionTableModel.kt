/*
 * Reads an application's sections from the local database and pairs each one with its components,
 * giving one model per section in the order the section query returns them.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCSectionTable
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel

class SectionTableModel internal constructor(
    val section: ZCSectionTable,
    val componentList: List<ComponentTableInfoModel>
) {

    companion object {
        fun getInstance(
            database: ZCDatabase,
            appId: String,
            spaceId: String?,
        ): MutableList<SectionTableModel> {
            val model = mutableListOf<SectionTableModel>()
            // A non-null spaceId selects the two-argument section query; null falls back to the
            // query keyed only by app id.
            val sections = if (spaceId != null) {
                database.sectionDao().getSections(appId, spaceId)
            } else {
                database.sectionDao().getSections(appId)
            }

            for (section in sections) {
                // Components are queried once per section, so n sections cost n + 1 queries; no
                // sections gives an empty mutable list.
                val componentList = database.componentDao().getComponentsWithInfo(appId, section.id)
                model.add(SectionTableModel(section, componentList))
            }

            return model
        }
    }
}

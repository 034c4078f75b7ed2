/*
 * Loads an application's stored details together with its sections from the local database. It
 * first builds the section-free details and returns null if they cannot be found. Otherwise it
 * reads the sections keyed by the stored app id.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.framework.model.ZCApplication

class ApplicationDetailsFromDB internal constructor(
    val appDetailsWithoutSections: ApplicationDetailsFromDBWithoutSections,
    val sectionDbModel: MutableList<SectionTableModel>
) {

    companion object {
        fun getInstance(database: ZCDatabase, zcApp: ZCApplication): ApplicationDetailsFromDB? {
            val applicationDetailsFromDBWithoutSections = ApplicationDetailsFromDBWithoutSections.getInstance(database, zcApp)

            if (applicationDetailsFromDBWithoutSections == null) {
                return null
            }

            return ApplicationDetailsFromDB(
                applicationDetailsFromDBWithoutSections,
                SectionTableModel.getInstance(database, applicationDetailsFromDBWithoutSections.appDetailsTable.app_id, null)
            )
        }
    }
}

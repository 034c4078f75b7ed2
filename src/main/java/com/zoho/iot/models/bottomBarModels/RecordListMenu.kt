/*
 * Contract for menus that say which RecordViewType their record list uses.
 */
package com.zoho.iot.models.bottomBarModels

interface RecordListMenu {
    val viewType: RecordViewType
}

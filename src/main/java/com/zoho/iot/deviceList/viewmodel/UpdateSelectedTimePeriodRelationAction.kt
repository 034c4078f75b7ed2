/*
 * Refetches related-list counts for one menu after a new time period is picked, resetting each
 * list's fetched flag and stamping it with the period's display name, API name and menu object.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse

import kotlin.jvm.internal.Ref

fun DeviceDetailsViewModel.updateSelectedTimePeriodRelationAction(
    existingMenu: TreeDetailResponse.Success,
    currentMenu: RecordDetailTreeMenu,
    haveSingleRelation: Ref.BooleanRef,
    selectedTimePeriod: PeriodDropDownMenu,
) {
    existingMenu.data.forEach { menu ->
        if (menu.id == currentMenu.id) {
            // Throws ClassCastException unless the matching menu is a FieldWithMenu whose relation
            // fields are a RelationsWrapperState.
            val meRelation =
                (menu as FieldWithMenu).meRelationFields as RelationsWrapperState
            val relationMap = meRelation.relationMap
            // Written through the Ref so the caller also sees it; for example, a map with two
            // relations sets false and leads to two fetch calls.
            haveSingleRelation.element = relationMap.size == 1
            relationMap.forEach { (relatedListName, menuRelatedList) ->

                fetchRelatedListCount(
                    menuRelatedList.copy(
                        isCountFetched = false,
                        selectedTimePeriod = selectedTimePeriod.displayName,
                        selectedTimePeriodId = selectedTimePeriod.apiName,
                        selectedBarRelation = selectedTimePeriod
                    ),
                    currentMenu,
                    haveSingleRelation.element,
                    true
                )
            }
        }
    }

}

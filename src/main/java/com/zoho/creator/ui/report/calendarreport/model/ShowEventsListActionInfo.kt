/*
 * Holds the inputs for showing a list of calendar events: the component, selected date and group
 * position, an optional event id and an optional start index that defaults to null.
 */
package com.zoho.creator.ui.report.calendarreport.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.report.base.model.UIActionInfo

import java.util.Date

class ShowEventsListActionInfo(
    val zcComponent: ZCComponent?,
    val selectedDate: Date,
    val selectedGroupPosition: Int,
    val eventId: Long?,
    val eventsStartIndex : Int? = null
) : UIActionInfo

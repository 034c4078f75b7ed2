package com.zoho.creator.ui.report.calendarreport.model

import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.ui.report.base.model.UIActionInfo

import java.util.Date

/**
 * Class to hold the data needed for add event ui action
 */
class AddEventActionInfo(val startDate : Date, val endDate : Date, val selectedGroup : ZCGroup?) : UIActionInfo

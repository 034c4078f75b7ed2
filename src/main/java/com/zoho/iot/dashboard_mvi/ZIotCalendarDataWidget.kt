/*
 * Empty marker type; only implementers can be carried as a ZIotCalendarMetaData.Success payload.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotCalendarDataWidget

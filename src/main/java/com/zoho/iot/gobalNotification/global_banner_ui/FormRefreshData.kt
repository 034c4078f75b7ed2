/*
 * Refresh flag plus view mode string, sent through FormRefreshEventController.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

data class FormRefreshData(val isRefresh : Boolean , val viewMode : String)

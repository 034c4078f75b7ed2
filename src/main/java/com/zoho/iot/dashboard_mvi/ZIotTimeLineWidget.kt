/*
 * Empty marker type carried as the data of a successful timeline load.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotTimeLineWidget

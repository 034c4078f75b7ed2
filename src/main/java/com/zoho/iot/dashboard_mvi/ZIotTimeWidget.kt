/*
 * Empty marker type carried as the data of a successful time load.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotTimeWidget

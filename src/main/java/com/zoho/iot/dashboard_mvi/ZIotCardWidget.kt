/*
 * Empty marker type, and any implementer can be the payload of ZIotCardMetaData.Success.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotCardWidget

/*
 * Memberless marker type for the payload held by ZIotCustomShapeMetaData.Success.
 */
package com.zoho.iot.dashboard_mvi

interface ZIotCustomShapeWidget

/*
 * Internal value object grouping a message with confirm and cancel labels.
 */
package com.zoho.iot.dashboard_mvi

internal data class ConfirmationInfoData(
        val message: String,
        val confirmButtonLabel: String,
        val cancelButtonLabel: String
)

/*
 * Pairs each displayed value with the color it is drawn in, so callers read value and color the
 * same way from either variant.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.graphics.Color
import com.zoho.iot.deviceList.FieldValueMeta

sealed interface ImageLayoutValueMeta{
    val color: Color
    val value: Any


    data class ImageLayoutFieldValueMeta(
        override val value: FieldValueMeta, override val color: Color
    ) : ImageLayoutValueMeta
    /**
     * Value is typed as Any, so readers must check its runtime type themselves.
     */
    data class DatapointValueMeta(
        override val value: Any, override val color: Color
    ) : ImageLayoutValueMeta

}

/*
 * Stores one composable lambda in an object so every picker chip shares the same close icon built
 * from the x drawable.
 */
package records.filter.value_chips

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.zoho.iot.R

internal object ZPickerValuesChipsViewSingletons {

    val closeIcon: @Composable() () -> Unit =
        @Composable {
            // Unspecified tint draws the drawable in its own colors.
            Icon(
                painter = painterResource(R.drawable.x),
                contentDescription = "",
                tint = Color.Unspecified
            )
        }
}

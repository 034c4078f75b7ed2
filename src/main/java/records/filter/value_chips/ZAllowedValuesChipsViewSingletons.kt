/*
 * Keeps one shared composable lambda that draws the x drawable as a close icon for chips to reuse.
 */
package records.filter.value_chips

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.zoho.iot.R

internal object ZAllowedValuesChipsViewSingletons {

    val closeIcon: @Composable() () -> Unit = @Composable {
        // Color.Unspecified leaves the drawable's own colors untinted.
        Icon(
            painter = painterResource(R.drawable.x),
            contentDescription = "",
            tint = Color.Unspecified
        )
    }
}

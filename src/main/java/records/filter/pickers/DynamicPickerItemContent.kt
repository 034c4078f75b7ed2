/*
 * Draws one lazy-list row per selectable allowed value: a checkbox bound to the value's checked
 * flag beside its label, with both row clicks and checkbox changes routed to getDynamicValues. The
 * row keeps no checked state of its own.
 */
package records.filter.pickers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.tooltip.noRippleClickable

internal class DynamicPickerItemContent(
    private val items: List<SelectableAllowedValue>,
    private val getDynamicValues: (String, Boolean) -> Unit
) {

    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must lie within items, or this list access throws.
        val value = items[index]

        Row(
            modifier = Modifier.fillMaxWidth().noRippleClickable(onClick = remember(getDynamicValues, value) {
                DynamicValueClick(getDynamicValues, value)
            }),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows value.isChecked as given, so the box only changes once a list with the updated
            // flag is supplied.
            Checkbox(
                checked = value.isChecked,
                onCheckedChange = remember(getDynamicValues, value) {
                    DynamicValueChange( getDynamicValues, value )
                }
            )
            Text(
                text = value.allowedValue.label,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.displaySmall
            )
        }

    }
}

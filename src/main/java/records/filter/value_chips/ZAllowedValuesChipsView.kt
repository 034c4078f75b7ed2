/*
 * Shows the allowed values whose isSelected is true as a wrapping row of chips, in list order. A
 * list with nothing selected draws an empty row. Each chip's click passes that value back through
 * getData. This view keeps no selection state of its own, so a chip disappears only when the
 * caller clears isSelected and recomposes.
 */
package records.filter.value_chips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.records.SelectableAllowedValue

/**
 * The selected allowed values as chips; tapping a chip hands its value to getData (the caller
 * deselects it).
 */
@Composable
fun ZAllowedValuesChipsView(dataList: List<SelectableAllowedValue>, getData: (SelectableAllowedValue) -> Unit) {
    // FlowRow moves chips to a new line when the width runs out, so long selections grow the view
    // downward.
    FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
        // Filters on isSelected, not on the isChecked flag that the picker rows show. Labels stay
        // on one line and end in an ellipsis if too long.
        dataList.filter { it.isSelected }.forEach { value ->
            AssistChip(
                onClick = { getData(value) },
                label = {
                    Text(
                        text = value.allowedValue.label,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.labelMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                trailingIcon = ZAllowedValuesChipsViewSingletons.closeIcon,
                modifier = Modifier.padding(horizontal = 4.dp)
            )
        }
    }
}

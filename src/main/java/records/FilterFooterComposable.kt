/*
 * Draws a full-width footer bar, 80 dp tall, with a clear button and an apply button spaced evenly
 * and centred vertically. It keeps no state of its own. The caller passes two flags that enable
 * each button separately, and each tap goes straight to its callback. The bar redraws when the
 * caller passes new flags or labels.
 */
package records

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Both labels come from the caller, so no text is fixed here. enableClearSorting gates only the
 * clear button, and enabledFilter gates only the apply button.
 */
@Composable
fun FilterFooter(
    enabledFilter: Boolean,
    enableClearSorting: Boolean,
    filterApplyCallback: () -> Unit,
    clearFilterCallback: () -> Unit,
    applyFilterText: String,
    clearFilterText: String
)
{
    // SpaceEvenly splits the leftover width into equal gaps before, between and after the two
    // buttons.
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(80.dp)
            .background(MaterialTheme.colorScheme.surface),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    )
    {
        // Clear filters button
        TextButton (
            onClick = { clearFilterCallback() },
            enabled = enableClearSorting,
            colors = ButtonDefaults.textButtonColors().copy(
                contentColor = MaterialTheme.colorScheme.primary,
                disabledContentColor = MaterialTheme.colorScheme.scrim,
            )
        ) {
            // When the button is disabled, this label takes the scrim colour, the same disabled
            // content colour the apply button uses.
            Text(
                text=clearFilterText,
                style=MaterialTheme.typography.displayMedium
            )
        }

        // Apply filter button
        FilledTonalButton(
            onClick = { filterApplyCallback() },
            modifier = Modifier.width(120.dp),
            enabled = enabledFilter,
            shape = RoundedCornerShape(10.dp),
            colors=ButtonDefaults.filledTonalButtonColors()
                .copy(
                    containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    disabledContainerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                    disabledContentColor = MaterialTheme.colorScheme.scrim
                )
        ) {
            // The apply button is fixed at 120 dp wide, so a long label must fit within that width
            // or wrap.
            Text(
                text=applyFilterText,
                style = MaterialTheme.typography.displayMedium
            )
        }
    }
}

/*
 * Renders one row in a lazy list of comparator choices for a filter field. The class is itself the
 * item lambda: it is called with a LazyItemScope and an index. The row reads its ComparatorMeta
 * from items and compares that comparator's label with the label in selectedOpt. On a match, the
 * row gets a tinted background, a larger text style and a tick icon. Taps go to a remembered
 * FilterFiledItemClickHandler that holds the item, the callback and both shared states.
 */
package records

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.tooltip.noRippleClickable

/**
 * Item content for the comparator list of a filter field; the selected comparator is highlighted and ticked.
 */
class FilterFiledItemItemsLambda(
    private val items: List<ComparatorMeta>,
    private val isExpanded: MutableState<Boolean>,
    private val selectedOpt: MutableState<Pair<*, String>>,
    private val getFieldComparator: (ComparatorMeta) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    /**
     * Reading selectedOpt.value here subscribes the row to it, so a change in the selection
     * recomposes the row.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be below items.size, or this lookup throws IndexOutOfBoundsException.
        val filteredField = items[index]
        // Matching compares only the label in the second slot, so comparators sharing a label all
        // appear selected.
        val backgroundColor = if (selectedOpt.value.second == filteredField.comparator.second) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent
        Row(modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .noRippleClickable(
                remember(isExpanded, selectedOpt, filteredField, getFieldComparator) {
                    // remember keyed on all four inputs reuses one handler until any of them
                    // changes.
                    FilterFiledItemClickHandler(
                        filteredField,
                        getFieldComparator,
                        isExpanded,
                        selectedOpt
                    )
                }
            )
            .padding(
                end = 8.dp
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween){
            // The cast throws ClassCastException if the comparator's second value is not a String.
            Text(
                text = filteredField.comparator.second as String,
                style = if(selectedOpt.value.second == filteredField.comparator.second) MaterialTheme.typography.displayMedium else MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
            )
            // This is the same test as for the background and text style; change all three
            // together.
            if (selectedOpt.value.second == filteredField.comparator.second) {
                Icon(painter = painterResource(id = com.zoho.iot.R.drawable.tick), contentDescription = "", tint = MaterialTheme.colorScheme.onSurface, modifier = Modifier.size(25.dp))
            }
        }
    }
}

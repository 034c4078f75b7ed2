/*
 * Renders one row of a lazy list of selectable allowed values as a checkbox beside the value's
 * label. The row tap and the checkbox change each get a handler built from the getDynamicValues
 * callback and that row's item. Each handler is remembered, so the same instance is kept across
 * recompositions until the callback or the item changes.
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
import com.zoho.iot.models.commonModel.User
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.tooltip.noRippleClickable

class ZFilterDynamicPickerViewSelectableItemContent(private val items:List<SelectableAllowedValue>, private val getDynamicValues:(User,SelectableAllowedValue) -> Unit) : @Composable (LazyItemScope.(index:Int) -> Unit){
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list, and one outside the range of items throws
        // IndexOutOfBoundsException.
        val item = items[index]
        Row(
            Modifier.fillMaxWidth().noRippleClickable ( remember(getDynamicValues, item) { ZFilterDynamicPickerViewNoRipple(getDynamicValues, item) } ),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checked state is read from item.isChecked on every composition, so the box
            // follows the item and keeps no local state.
            Checkbox(
                checked = item.isChecked,
                onCheckedChange = remember(getDynamicValues, item) { ZFilterDynamicPickerViewCheckedChange(getDynamicValues, item) }
            )
            Text(text = item.allowedValue.label, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.displaySmall)
        }
    }
}

/*
 * Rows for the dynamic picker's list, each a checkbox beside a label. Only AllowedValueItem reacts
 * to input; it passes the tapped value to its callback and leaves the toggling to the caller.
 * PickItem and UserItem give their checkboxes no change handler, so they only show the item's
 * isChecked state, and any tap handling must come from whoever places them.
 */
package records.filter.pickers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.commonModel.User
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.models.records.SelectableAllowedValue

/**
 * One checkable row of the dynamic picker's list; a tap on the row or the box hands the value to
 * onValueClick.
 */
@Composable
internal fun AllowedValueItem(value: SelectableAllowedValue, onValueClick: (SelectableAllowedValue) -> Unit) {
    // The whole row is clickable without a ripple, so tapping the label counts the same as tapping
    // the box.
    Row(
        modifier = Modifier.fillMaxWidth().noRippleClickable { onValueClick(value) },
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The box shows value.isChecked and does not flip it. Its change handler sends the same
        // value as a row tap, so the caller must update isChecked for the tick to change.
        Checkbox(checked = value.isChecked, onCheckedChange = { onValueClick(value) })
        Text(text = value.allowedValue.label, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.displaySmall)
    }
}

// A pick-list value shown in the dynamic picker; its selection is made in ZFilterPickListPickerView.
@Composable
internal fun PickItem(pick: SelectablePicker) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null onCheckedChange makes the checkbox display-only.
        Checkbox(checked = pick.isChecked, onCheckedChange = null)
        // The label is the pick's display_value.
        Text(text = pick.display_value, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.displaySmall)
    }
}

// A user shown in the dynamic picker.
@Composable
internal fun UserItem(user: User) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Display-only as in PickItem; the label is the user's name.
        Checkbox(checked = user.isChecked, onCheckedChange = null)
        Text(text = user.name, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.displaySmall)
    }
}

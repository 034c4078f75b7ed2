/*
 * Draws one lazy-list row for a selectable picker entry: a checkbox reflecting its isChecked flag
 * beside its display_value text. The row fills the width, has a red background and is clickable
 * without a ripple, but both the row click and the checkbox change handlers are empty, so tapping
 * leaves the entry unchanged.
 */
package records.filter.pickers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.tooltip.noRippleClickable

private class PickerItemContent(
	private val items: List<SelectablePicker>
) {
	@Composable
	fun LazyItemScope.invoke(
		it: Int
	) {
		// The index must fall within items, or this lookup throws.
		val item = items[it]
		Row(
			Modifier
				.fillMaxWidth()
				.background(Color.Red)
				.noRippleClickable {},
			Arrangement.spacedBy(2.dp),
			Alignment.CenterVertically
		) {
			Checkbox(checked = item.isChecked, onCheckedChange = {})
			Text(
				item.display_value,
				color = MaterialTheme.colorScheme.onSurface,
				style = MaterialTheme.typography.displaySmall,
			)
		}
	}
}

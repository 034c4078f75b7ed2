/*
 * Renders one row of a lazy list of users as a checkbox beside the user's name. The row fills the
 * full width, its children sit 2 dp apart and are centered vertically, and the checkbox shows the
 * user's isChecked flag.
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
import com.zoho.iot.models.commonModel.User
import com.zoho.iot.tooltip.noRippleClickable

class ZFilterDynamicPickerViewUserItemContent(private val items:List<User>) : @Composable (LazyItemScope.(index:Int) -> Unit){
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list, and one outside the range of items throws
        // IndexOutOfBoundsException.
        val item = items[index]
        Row(
            Modifier.fillMaxWidth().background(Color.Red).noRippleClickable {   },
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = item.isChecked,
                onCheckedChange = {}
            )
            // The colour and text style come from the current MaterialTheme, so the name follows
            // the active theme.
            Text(text = item.name, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.displaySmall)
        }
    }
}

/*
 * Renders a top-bar overflow button that opens a dropdown holding one item for configuring an
 * alarm. The caller owns whether the menu is open: tapping the button reports true through
 * onClick, dismissal reports false, and showMenu decides whether the menu is expanded.
 */
package records

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun ModuleListTopBarActionUi(moduleName: String, onClick: (Boolean) -> Unit, showMenu: Boolean, selectAlarmCallback: () -> Unit) {
    // TopStart alignment in a shared Box anchors the dropdown to the button's position, so the
    // menu opens from it.
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(onClick = {
            onClick(true)
        }) {
            Icon(imageVector = Icons.Default.MoreVert, contentDescription = "more ")
        }
        // In dark theme the menu gets a 1dp border in the outline color; in light theme the border
        // is null, so none is drawn.
        val isDarkMode = isSystemInDarkTheme()
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = {
                onClick(false)
            },
            shape = RoundedCornerShape(8.dp),
            containerColor = MaterialTheme.colorScheme.surface,
            border = if (isDarkMode) BorderStroke(1.dp, MaterialTheme.colorScheme.outline) else null
        ) {

            // Selecting this item only invokes selectAlarmCallback and does not call
            // onClick(false), so closing the menu afterwards is left to the caller through
            // showMenu.
            DropdownMenuItem(onClick = {
                selectAlarmCallback()
            }, text = {
                Text(stringResource(id = R.string.select_to_configure_alarm), style = MaterialTheme.typography.bodyLarge)
            }, modifier = Modifier.widthIn(min = 180.dp))


        }

    }

}

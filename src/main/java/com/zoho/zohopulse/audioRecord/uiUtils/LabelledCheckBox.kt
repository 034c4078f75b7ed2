/*
 * Draws a checkbox followed by a text label in a full-width row that toggles as a whole: a tap
 * anywhere in the row calls onCheckedChange with the opposite of the current checked value. No
 * state is held here, so the caller must pass the new value back through checked before the box
 * changes.
 */
package com.zoho.zohopulse.audioRecord.uiUtils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.lato_regular

@Composable
fun LabelledCheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier
) {
    // Used with indication = null so a press shows no ripple or highlight, and remember keeps the
    // same source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // requiredHeight fixes the row at the button minimum height whatever the parent allows, and
    // because padding comes after it, the 4dp inset sits inside that height rather than adding to
    // it.
    Row(
        modifier = modifier
            .clip(MaterialTheme.shapes.small)
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onCheckedChange(!checked) }
            )
            .requiredHeight(ButtonDefaults.MinHeight)
            .padding(4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The whole row handles the click; the checkbox itself only displays the state
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(
                checkedColor = colorResource(R.color.colorAccent),
                uncheckedColor = colorResource(id = R.color.nonactive_dot),
            )
        )

        Spacer(modifier = Modifier.size(6.dp))

        // The label has no click handler of its own, so a tap on it goes to the row's clickable
        // and toggles the state like a tap on the box.
        Text(
            label,
            color = colorResource(id = R.color.grey_icon_color),
            fontSize = 14.sp,
            fontFamily = lato_regular
        )
    }
}

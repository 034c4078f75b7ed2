/*
 * Renders one saved form draft as a rounded, bordered card in Jetpack Compose: a header row with
 * the last-saved time and a delete button, then one label/value row for each entry in the draft's
 * displayValues, then a fixed notice under the card about draft expiry. DraftCard reads only
 * modifiedDate and displayValues and changes no state. A delete tap goes straight to the caller's
 * callback. Each value's file extension picks an optional icon shown before its text.
 * PreviewDraftCard fills a sample draft for the IDE preview.
 */
package com.zoho.creator.ui.form.draft

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.creator.framework.model.components.form.DraftForPreview

@Composable
fun DraftCard(draft: DraftForPreview, onDeleteClick: () -> Unit) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The background and the border use the same 12dp rounded shape, so the white fill and the
        // grey outline share corners; the notice below sits outside this box.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .border(1.dp, Color(0xFFE0E0E0), RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the text all the width the icon button does not use, so the
                // button stays at its natural size at the right end; modifiedDate is inserted
                // as-is, with no formatting.
                Text(
                    text = "Last Saved at ${draft.modifiedDate}",
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    color = Color.Gray,
                    fontSize = 14.sp
                )
                IconButton(onClick = onDeleteClick) {
                    Icon(
                        imageVector = Icons.Default.DeleteOutline,
                        contentDescription = "Delete",
                        tint = Color(0xFF2979FF)
                    )
                }
            }

            HorizontalDivider(thickness = 1.dp, color = Color(0xFFE0E0E0))

            // Rows follow the map's own iteration order; index is used only to decide where the
            // dividers go.
            draft.displayValues.entries.forEachIndexed { index, entry ->
                val (label, value) = entry
                // IntrinsicSize.Max fixes the row's height to its tallest child, which lets the
                // VerticalDivider's fillMaxHeight span the whole row even when a label or value
                // wraps onto several lines.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weights 5 and 7 split the width that the 1dp divider leaves in a 5:12 and
                    // 7:12 ratio between label and value.
                    Text(
                        text = label,
                        modifier = Modifier.weight(5f).padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 8.dp,
                            bottom = 16.dp
                        ),
                        color = Color.Gray,
                        fontWeight = FontWeight.SemiBold
                    )

                    VerticalDivider(modifier = Modifier.fillMaxHeight(), thickness = 1.dp, color = Color(0xFFE0E0E0))

                    Row(
                        modifier = Modifier.weight(7f).padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 8.dp,
                            bottom = 16.dp
                        ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checks pass true for ignoreCase, so "PHOTO.JPG" still gets the image
                        // icon. The first matching branch wins. With no else branch, any other
                        // value shows no icon or spacer, and its text starts at the cell's
                        // padding.
                        when {
                            value.endsWith(".jpg", true) || value.endsWith(
                                ".jpeg",
                                true
                            ) || value.endsWith(".png", true) -> {
                                Icon(Icons.Default.Image, contentDescription = null, tint = Color(0xFF7C4DFF))
                                // The 8dp gap is added only together with an icon, so plain values
                                // are not indented.
                                Spacer(modifier = Modifier.width(8.dp))
                            }

                            value.endsWith(".mp3", true) || value.endsWith(".wav", true) -> {
                                Icon(Icons.Default.VolumeUp, contentDescription = null, tint = Color(0xFF7C4DFF))
                                Spacer(modifier = Modifier.width(8.dp))
                            }

                            value.endsWith(".pdf", true) || value.endsWith(
                                ".doc",
                                true
                            ) -> {
                                Icon(Icons.Default.Description, contentDescription = null, tint = Color(0xFF7C4DFF))
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                        }

                        Text(text = value)
                    }
                }

                // Dividers go between rows but not after the last one. For example, 7 entries give
                // indexes 0 to 6, and only 0 to 5 draw a divider, so 6 dividers in all. Each is
                // inset 16dp from the start.
                if (index < draft.displayValues.size - 1) {
                    HorizontalDivider(modifier = Modifier.padding(start = 16.dp), thickness = 1.dp, color = Color(0xFFE0E0E0))
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = "Draft older than 15 days will be auto-deleted, and any admin modifications to this form will erase all existing drafts.",
            modifier = Modifier.fillMaxWidth(),
            color = Color.Gray,
            fontSize = 12.sp
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewDraftCard() {
    // displayValues is written by key, so repeated keys would overwrite earlier entries; these
    // seven keys are distinct. The ".jpeg" value uses the image branch, the ".mp3" values use the
    // audio branch, and the rest show no icon.
    val draft = DraftForPreview().apply {
        draftID = 1
        modifiedDate = "July 29, 11:23:21"
        displayValues["Name"] = "Alex Morgan"
        displayValues["Address"] = "12 Sample Street, Springfield"
        displayValues["Single Line"] = "Zoholics Event 2025"
        displayValues["Image"] = "Image.jpeg"
        displayValues["File Upload"] = "Record.mp3"
        displayValues["Audio"] = "Record.mp3"
        displayValues["File Upload 2"] = "Record.mp3"
    }
    // The empty lambda makes the delete button do nothing in the preview.
    DraftCard(draft, {})
}

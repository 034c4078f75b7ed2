/*
 * Renders attachments as a scrolling list of tappable rows, one row per Attachment. AttachmentList
 * passes each item to AttachmentItem and wraps the caller's click callback so that the row reports
 * which attachment was tapped. AttachmentItem picks an icon and two colors from the attachment
 * type. It then lays out the icon, the name with an optional size, and a trailing chevron. The
 * preview draws one row per type.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.models.Attachment
import com.zoho.iot.models.AttachmentType

/**
 * Items are laid out lazily, so only visible rows are composed. An empty list draws only the
 * padded, empty column. onItemClick defaults to doing nothing.
 */
@Composable
fun AttachmentList(
    attachments: List<Attachment>,
    onItemClick: (Attachment) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // fillMaxWidth is appended after the caller's modifier, so the list spans whatever width the
    // caller's modifier allows.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Each row gets its own lambda that captures its attachment, which turns the row's plain
        // () -> Unit click into an onItemClick(attachment) call.
        items(attachments) { attachment ->
            AttachmentItem(
                attachment = attachment,
                onClick = { onItemClick(attachment) }
            )
        }
    }
}

@Composable
fun AttachmentItem(
    attachment: Attachment,
    onClick: () -> Unit
) {
    // This when is an expression with no else branch, so it must cover every AttachmentType. If a
    // new type is added, the code will not compile until a branch is added here. Each Triple is
    // destructured into the icon resource, the icon tint, and the row background.
    val (iconRes, tint, background) = when (attachment.type) {
        AttachmentType.PDF -> Triple(
            R.drawable.pdf_file_icon,
            Color(0xFFE53935),
            Color(0xFFFFEBEE)
        )

        AttachmentType.PNG -> Triple(
            R.drawable.baseline_add_photo,
            Color(0xFF1E88E5),
            Color(0xFFE3F2FD)
        )

        AttachmentType.WAV -> Triple(
            R.drawable.icon_voice,
            Color(0xFFFB8C00),
            Color(0xFFFFF3E0)
        )

        AttachmentType.TEXT -> Triple(
            R.drawable.ic_icon_attachment,
            Color(0xFF757575),
            Color(0xFFF5F5F5)
        )

        AttachmentType.URL -> Triple(
            R.drawable.icon_link,
            Color(0xFF3949AB),
            Color(0xFFE8EAF6)
        )
    }

    // Modifier order matters here. clip comes before background and clickable, so both the fill
    // and the press ripple follow the rounded corners. padding comes last, so the padded margin is
    // part of the clickable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon box
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(tint.copy(alpha = 0.1f)),
            contentAlignment = Alignment.Center
        ) {
            // The icon box behind this uses the same tint at alpha 0.1f, so each type's icon and
            // its backing square share one color. contentDescription is the enum constant's name,
            // for example PDF for a PDF attachment.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = attachment.type.name,
                modifier = Modifier.size(28.dp),
                tint = tint
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        // File details
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // The enclosing Column has weight 1f, so it takes the width left after the icon,
            // spacer and chevron. A long name is cut to one line with an ellipsis instead of
            // pushing the chevron off the row.
            Text(
                text = attachment.name,
                style = MaterialTheme.typography.subtitle1.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The null check lets the compiler smart cast size to a non-null value for the Text
            // below. When size is null, only the name line is shown.
            if (attachment.size != null) {
                Text(
                    text = attachment.size,
                    style = MaterialTheme.typography.caption.copy(
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                )
            }
        }

        // Right arrow icon
        Icon(
            painter = painterResource(R.drawable.cheveron_right),
            contentDescription = "Open",
            modifier = Modifier.size(20.dp),
            tint = Color.Gray
        )
    }
}

/**
 * Renders one row for each of the five types, so every branch of the icon and color selection can
 * be checked in one preview.
 */
@Preview(
    showBackground = true,
    name = "Attachment Item"
)
@Composable
fun AttachmentItemPreview() {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        AttachmentItem(
            attachment = Attachment(
                "1",
                "Report.pdf",
                AttachmentType.PDF,
                "1.2 MB"
            ),
            onClick = {}
        )
        AttachmentItem(
            attachment = Attachment(
                "2",
                "Image.png",
                AttachmentType.PNG,
                "800 KB"
            ),
            onClick = {}
        )
        AttachmentItem(
            attachment = Attachment(
                "3",
                "Audio.wav",
                AttachmentType.WAV,
                "3.5 MB"
            ),
            onClick = {}
        )
        AttachmentItem(
            attachment = Attachment(
                "4",
                "Document.txt",
                AttachmentType.TEXT,
                "600 Bytes"
            ),
            onClick = {}
        )
        AttachmentItem(
            attachment = Attachment(
                "5",
                "Website URL",
                AttachmentType.URL,
                ""
            ),
            onClick = {}
        )
    }
}

/*
 * Draws a multi-file upload area in Compose: a wrapping row with an upload button followed by one
 * chip per file, and a caption that reports the count against a limit. The composables keep no
 * state of their own. Files and per-file progress come in as parameters, and add, remove and tap
 * events go back out through callbacks. Chips are matched to their progress entries by file ID.
 * Each chip shows either an error line or a thin progress bar, and while showOverlay is true a
 * translucent spinner overlay covers the whole section.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.field.UploadProgressState
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil

/**
 * Leaves both list changes and upload progress to the caller. This function only reads fileValues
 * and fileProgressStates and reports clicks, so it redraws whenever the caller passes new values.
 */
@Composable
fun FileUploadSection(
    modifier: Modifier = Modifier,
    fileValues: List<MultiFileValueModel>,
    showOverlay: Boolean = false,
    fileProgressStates: Map<String, UploadProgressState>,
    maxFiles: Int = 10,
    onAddClick: () -> Unit,
    onRemoveClick: (fileId: String) -> Unit,
    onItemClick: (fileId: String) -> Unit
) {
    // Uses >= so that a list already longer than the limit also counts as full; with the default
    // limit, 10 or more files gives true.
    val limitReached = fileValues.size >= maxFiles
    val zcTheme = ZCComposeTheme.requireZCTheme()

    Box {
        Column {

            FlowRow(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // With no files, the button fills the parent and becomes a wide drop area. Once
                // any file exists, it shrinks to its content and sits in the row as the first item
                // before the chips.
                if (fileValues.isEmpty()) {
                    UploadButton(
                        enabled = !limitReached,
                        onClick = onAddClick,
                        fillParent = true
                    )
                } else {
                    UploadButton(
                        enabled = !limitReached,
                        onClick = onAddClick
                    )
                }

                // key(fileID) ties each chip's composition to its file rather than its position,
                // so removing one file does not hand its slot over to the next file.
                fileValues.forEach { file ->
                    key(file.fileID) {
                        // Null when the caller has no progress entry for this file; the chip then
                        // shows no progress bar.
                        val status = fileProgressStates[file.fileID]
                        UploadedFileChip(
                            file = file,
                            state = status,
                            onRemoveClick = { onRemoveClick(file.fileID) },
                            onItemClick = { onItemClick(file.fileID) }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Branch order matters. The limit is checked before emptiness, so with maxFiles 0 and
            // no files the caption reads "File limit reached". With 3 files and the default of 10,
            // it reads "3 of 10 items uploaded".
            val infoText = when {
                limitReached -> "File limit reached"
                fileValues.isEmpty() -> "Up to $maxFiles items can be uploaded"
                else -> "${fileValues.size} of $maxFiles items uploaded"
            }

            Text(
                text = infoText,
                color = zcTheme.neutralColor.text.default.toComposeColor(),
                style = zcTheme.typography.bodySmall.regular.toComposeM3FontStyle(),
                modifier = Modifier.padding(start = 5.dp)
            )
        }
        // Drawn after the Column inside the same Box, so it sits on top. matchParentSize sizes it
        // to the Box that the Column has already measured.
        if (showOverlay) {
            AddOverLay(
                modifier = Modifier.matchParentSize()
            )
        }
    }

}



/**
 * The enabled flag only picks the icon and text colours, using primary colours when on and minimal
 * neutral colours when off. fillParent controls both the size and the text weight.
 */
@Composable
fun UploadButton(
    enabled: Boolean,
    onClick: () -> Unit,
    fillParent: Boolean = false
) {
    val zcTheme = ZCComposeTheme.requireZCTheme()
    // Clip comes before clickable, so the press ripple stays inside the rounded corners. Padding
    // comes after clickable, so the padded edges also respond to taps.
    Row(
        modifier = Modifier
            .then(if (fillParent) Modifier.fillMaxSize() else Modifier)
            .heightIn(min = 48.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, color = zcTheme.neutralColor.border.subtle.toComposeColor(), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.upload_vector),
            contentDescription = "Upload",
            tint = if (enabled) zcTheme.primaryColor.border.default.toComposeColor() else zcTheme.neutralColor.border.minimal.toComposeColor()
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "Upload",
            color = if (enabled) zcTheme.primaryColor.text.default.toComposeColor() else zcTheme.neutralColor.text.minimal.toComposeColor(),
            style = (if (fillParent)
                zcTheme.typography.bodyMedium.medium
            else
                zcTheme.typography.bodyMedium.regular
                    ).toComposeM3FontStyle()
        )
    }
}

/**
 * Shows one file as a bordered chip: a type icon, the name, an optional error or progress line,
 * and a remove button. Tapping the row calls onItemClick, and the close icon calls onRemoveClick.
 */
@Composable
fun UploadedFileChip(
    file: MultiFileValueModel,
    state: UploadProgressState?,
    onRemoveClick: () -> Unit,
    onItemClick: () -> Unit
) {
    val zcTheme = ZCComposeTheme.requireZCTheme()

    // IntrinsicSize.Max makes the chip as wide as its widest content. The inner fillMaxWidth
    // column and progress bar then stretch to the chip rather than to the whole row.
    Surface(
        modifier = Modifier.width(IntrinsicSize.Max),
        shape = RoundedCornerShape(12.dp),
        color = Color.Transparent,
        tonalElevation = 1.dp,
        border = BorderStroke(1.dp, zcTheme.neutralColor.border.subtle.toComposeColor())
    ) {
        Column(modifier = Modifier) {
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, end = 5.dp)
                    .heightIn(min = 48.dp)
                    .clickable(onClick = onItemClick),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // An empty fileName falls back to fileValueString. That fallback string also
                // drives the file-type lookup below, so the icon follows whichever name is shown.
                val fileName = file.fileName.ifEmpty { file.fileValueString }

                val fileType = FileUploadUtil.getFileTypeFromFileName(fileName)
                val fileIcon = FileUploadUtil.getFileTypeIconVector(fileType)

                Icon(
                    imageVector = ImageVector.vectorResource(fileIcon),
                    contentDescription = null,
                    tint = zcTheme.primaryColor.border.default.toComposeColor()
                )


                Spacer(modifier = Modifier.width(6.dp))
                // The Box stacks the text column and the remove button. The column's 30dp end
                // padding matches the 30dp button aligned at CenterEnd, so long names stop before
                // reaching the button.
                Box {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 30.dp, top = 8.dp, bottom = 8.dp)
                    ) {
                        Text(
                            text = fileName,
                            color = zcTheme.neutralColor.text.extraBold.toComposeColor(),
                            style = zcTheme.typography.bodyMedium.regular.toComposeM3FontStyle()
                        )

                        // The error text is chosen from file.flag. Only flag 2 gets the size-limit
                        // message; every other value shows the generic one.
                        if (file.isError) {
                            // flag 2 marks a file over the size limit
                            val errorInfo = if (file.flag == 2)
                                "File size limit exceeded"
                            else "Error occurred"
                            Text(
                                text = errorInfo,
                                color = zcTheme.warningColor.surface.default.toComposeColor(),
                                style = zcTheme.typography.bodyExtraSmall.regular.toComposeM3FontStyle()
                            )
                        }

                        // The bar appears only when there is a progress entry, it is uploading,
                        // and the file is not in error, so an error always takes the bar's place.
                        // Progress is treated as a percentage: 45 becomes 0.45.
                        if (state != null && state.isUploading && !file.isError) {
                            Spacer(modifier = Modifier.height(3.dp))
                            CustomRoundedProgressBar(
                                progress = state.progress / 100f,
                                barColor = zcTheme.primaryColor.surface.default.toComposeColor(),
                                trackColor = zcTheme.primaryColor.card.subtle.toComposeColor(),
                                modifier = Modifier
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                    IconButton(
                        onClick = onRemoveClick,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size(30.dp)
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.close_icon),
                            contentDescription = "Remove",
                            tint = zcTheme.neutralColor.border.default.toComposeColor()
                        )
                    }

                }
            }
        }
    }
}

/**
 * Covers its parent with half-transparent white and a small centred spinner. It is clipped to the
 * same 12dp rounding as the button and chips.
 */
@Composable
fun AddOverLay(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.5f))
            .clickable(
                enabled = false,
                onClick = {}),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(16.dp),
            strokeWidth = 1.5.dp

        )
    }
}

/**
 * A thin track with a filled portion whose width is the clamped fraction of the track width.
 */
@Composable
fun CustomRoundedProgressBar(
    progress: Float,
    barColor: Color,
    trackColor: Color,
    modifier: Modifier = Modifier
) {
    val fillColor = barColor
    val backgroundColor = trackColor
    // With an Int argument the corner size is a percentage, so 50 gives fully rounded pill ends on
    // both the track and the fill.
    val shape = RoundedCornerShape(50)

    // Keeps out-of-range input from over- or under-filling the bar. For example, 1.3 draws a full
    // bar and -0.2 draws no fill.
    val clamped = progress.coerceIn(0f, 1f)
    // Height is set first and the 3dp horizontal padding comes before the background. The track is
    // therefore drawn inset 3dp on each side, and the inner fill measures its fraction against
    // that inset width.
    Box(
        modifier = modifier
            .height(4.dp)
            .padding(horizontal = 3.dp)
            .fillMaxWidth()
            .clip(shape)
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(clamped)
                .fillMaxHeight()
                .clip(shape)
                .background(fillColor)
        )
    }
}

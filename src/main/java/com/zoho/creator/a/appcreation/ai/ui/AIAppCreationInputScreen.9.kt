package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil

// File-chooser dialog of AIAppCreationInputScreen and its drop-down entries.
// Members declared elsewhere in this object and used here:
//   @Composable private fun BuildDropDownMenuItem(label: String, isSelected: Boolean, modifier: Modifier, onClick: () -> Unit)
//   @Composable private fun showThirdChooserItem(helper: AIAppCreationActivity.AIAppCreationScreenHelper, isShowing: MutableState<Boolean>, state: MutableIntState)
object AIAppCreationInputScreen {

    @Composable
    fun ShowFileChooseOptionDialog(
        isShowing: MutableState<Boolean>,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
    ) {
        // Returning before any remember call drops this dialog's remembered state while it is
        // hidden, so each reopening starts again with no entry highlighted.
        if (!isShowing.value) {
            return
        }
        // -1 means no entry is selected. The camera entry uses 1 and the gallery entry uses 2, and
        // the third entry receives this same state.
        val selectedItem = remember { mutableIntStateOf(-1) }
        // Keyed on isShowing, so the same lambda instance is reused across recompositions while
        // the flag object stays the same.
        val onDismissRequest = remember(isShowing) {
            {
                isShowing.value = false
            }
        }
        // A back press or a tap outside only hides the dialog and makes no camera or gallery
        // request.
        Dialog(onDismissRequest = onDismissRequest) {
            AIAppCreationUIUtil.AIAppCreationComposeTheme {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .sizeIn(minWidth = 280.dp)
                        .background(
                            color = colorResource(id = R.color.ai_app_creation_chooser_dialog_bg_color),
                            shape = RoundedCornerShape(28.dp)
                        )
                ) {
                    Text(
                        text = stringResource(id = R.string.ai_app_creation_upload_dialog_title),
                        color = colorResource(id = R.color.ai_app_creation_primary_text_color),
                        fontSize = 20.sp,
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 16.dp)
                    )
                    LazyColumn(
                        modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 15.dp)
                    ) {
                        item {
                            BuildDropDownMenuItem(
                                label = stringResource(id = R.string.ai_app_creation_label_take_photo),
                                isSelected = selectedItem.intValue == 1,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = remember(helper, isShowing) {
                                    {
                                        selectedItem.intValue = 1
                                        helper.fileHandler.cameraRequest()
                                        // Clearing the flag hides the dialog on the next
                                        // recomposition and discards selectedItem, so the
                                        // highlight set just above lasts only until then.
                                        isShowing.value = false
                                    }
                                }
                            )
                        }
                        item {
                            BuildDropDownMenuItem(
                                label = stringResource(id = R.string.ai_app_creation_label_gallery),
                                isSelected = selectedItem.intValue == 2,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = remember(helper, isShowing) {
                                    {
                                        selectedItem.intValue = 2
                                        helper.fileHandler.galleryRequest()
                                        isShowing.value = false
                                    }
                                }
                            )
                        }
                        item {
                            // Gets the shared selection state, where 1 and 2 are already used by
                            // the entries above, and the same visibility flag.
                            showThirdChooserItem(helper, isShowing, selectedItem)
                        }
                    }
                }
            }
        }
    }
}

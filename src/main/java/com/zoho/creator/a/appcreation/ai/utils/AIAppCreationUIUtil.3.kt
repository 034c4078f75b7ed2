package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

class AIAppCreationUIUtil {

    /**
     * The dialog hides itself before the caller's callback runs, so the callback may replace the
     * resource.
     */
    @Composable
    fun ShowAPIExceptionErrorDialogIfRequired(
        resource: AIAppCreationViewModel.Resource<*>?,
        positiveBtnClick:() -> Unit
    ){
        // Nothing is composed when the resource is null or carries no exception. The remembered
        // flag lives only inside this branch, so it is discarded once the exception clears.
        if (resource?.exception != null) {

            val showDialog = remember { mutableStateOf(false) }
            // Keyed on the resource, so each new resource with an exception shows the dialog
            // again. After dismissal it stays hidden until a different resource arrives. The first
            // composition starts with false, so the dialog appears one frame later.
            LaunchedEffect(resource) { showDialog.value = true }

            if (showDialog.value) {
                // An exception without a message still shows the dialog, with empty text.
                val errorMsg = resource.exception.message ?: ""

                AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                    showDialog, null, message = errorMsg,
                    onPositiveBtnClick = {
                        showDialog.value = false
                        positiveBtnClick()
                    })
            }
        }
    }

    @Composable
    fun ConstructDropDownMenu(
        isExpanded: MutableState<Boolean>,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {

        // Tapping outside only collapses the menu. The width never drops below 200dp.
        DropdownMenu(
            expanded = isExpanded.value,
            onDismissRequest = {
                isExpanded.value = false
            },
            modifier = Modifier.widthIn(min = 200.dp),
            shape = RoundedCornerShape(12.dp),
            containerColor = colorResource(id = R.color.ai_app_creation_popup_view_bg_color)
        ) {

            // Each option closes the menu after starting its request, so the menu never stays open
            // over the picker.
            DropdownMenuItem(
                text = {
                    BuildDropDownMenuItem(
                        painter = painterResource(id = R.drawable.ic_gallery_new),
                        "Upload from Gallery"
                    )
                },
                onClick = {
                    helper.fileHandler.galleryRequest()
                    isExpanded.value =  false
                },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            )
            DropdownMenuItem(
                text = {
                    BuildDropDownMenuItem(
                        painter = painterResource(id = R.drawable.ic_camera_new),
                        "Take from Camera"
                    )
                },
                onClick = {
                    helper.fileHandler.cameraRequest()
                    isExpanded.value =  false
                },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            )
            DropdownMenuItem(
                text = {
                    BuildDropDownMenuItem(
                        painter = painterResource(id = R.drawable.ic_delete),
                        stringResource(id = R.string.ai_app_creation_popup_delete_option)
                    )
                },
                onClick = {
                    isExpanded.value =  false
                },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            )
        }
    }

    @Composable
    private fun BuildDropDownMenuItem(painter: Painter,text : String){

        Row {
            // The icon is decorative because the label beside it carries the meaning.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.width(20.dp)
            )
            Text(
                modifier = Modifier.padding(start = 15.dp),
                text = text,
                color = colorResource(id = R.color.ai_app_creation_popup_view_text_color),
                fontSize = 17.sp
            )
        }
    }
}

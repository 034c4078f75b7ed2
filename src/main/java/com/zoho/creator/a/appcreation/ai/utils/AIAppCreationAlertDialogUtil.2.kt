package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

@Preview(device = "spec:width=411dp,height=891dp")
@Composable
private fun PreviewShowAlertDialogIfRequired() {
    // The state starts as true so the dialog is already open when the preview renders.
    AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
        shouldShowDialog = remember {
            mutableStateOf(true)
        },
        title = "Title",
        message = "Message",
        positiveButtonText = "Positive",
        negativeButtonText = "Negative",
        onPositiveButtonClick = {},
        onNegativeButtonClick = {}
    )
}

/**
 * Same setup as the two-button preview, with only a positive button; the dialog shows from the
 * first frame.
 */
@Composable
private fun PreviewShowAlertDialogWithOneButtonIfRequired() {
    AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
        shouldShowDialog = remember {
            mutableStateOf(true)
        },
        title = "Title",
        message = "Message",
        positiveButtonText = "Positive",
        onPositiveButtonClick = {}
    )
}

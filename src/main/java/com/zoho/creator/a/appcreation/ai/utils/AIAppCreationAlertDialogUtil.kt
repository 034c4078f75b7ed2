/*
 * Shows Material 3 alert dialogs for the AI app creation screens in a two-button form and a
 * one-button form, with shared colour resources and fixed text styles. Each public composable
 * draws nothing unless the caller's MutableState<Boolean> is true. The caller opens a dialog by
 * setting that state to true, and the default listeners close it by setting it back to false.
 * Private helpers build the title, message and button text, and the two previews render each form
 * with the state already true.
 */
package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview

/**
 * Starts the state at true so the two-button dialog is visible in the preview on a fixed 411 by
 * 891 dp device.
 */
@Preview(device = "spec:width=411dp,height=891dp")
@Composable
private fun PreviewShowAlertDialogIfRequired() {
    AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
        alertDialogState = remember {
            mutableStateOf(true)
        },
        title = "Title",
        message = "Message",
        positiveBtnText = "Positive",
        negativeBtnText = "Negative",
        positiveBtnClickListener = {},
        negativeBtnClickListener = {}
    )
}

@Composable
private fun PreviewShowAlertDialogWithOneButtonIfRequired() {
    // Passes only the button label and listener, so the one-button form shows its single
    // full-width button.
    AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
        alertDialogState = remember {
            mutableStateOf(true)
        },
        title = "Title",
        message = "Message",
        buttonText = "Positive",
        buttonClickListener = {}
    )
}

object AIAppCreationAlertDialogUtil {
    @Composable
    private fun ConstructTitleView(title: String) {
        Text(text = title, fontSize = 20.sp)
    }

    @Composable
    private fun ConstructMessageView(message: String) {
        // Draws the message at half opacity at 16sp, so it reads as secondary to the 20sp title.
        Text(text = message, modifier = Modifier.alpha(0.5f), fontSize = 16.sp)
    }

    /**
     * Draws the cancel-style button in normal weight with its own colour, set apart from the
     * semi-bold positive button.
     */
    @Composable
    private fun ConstructNegativeBtnView(
        text: String,
        onClick: () -> Unit
    ) {
        TextButton(
            onClick = { onClick() }
        ) {
            Text(text = text,
                color = colorResource(R.color.ai_app_creation_dialog_negative_btn_text_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal)

        }
    }

    @Composable
    private fun ConstructPositiveBtnView(
        text: String,
        onClick: () -> Unit
    ) {
        TextButton(
            onClick = { onClick() }
        ) {
            Text(text = text,
                color = colorResource(R.color.ai_app_creation_dialog_positive_btn_text_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold)

        }
    }


        /**
         * Makes the caller's MutableState decide whether the dialog appears, and re-checks it on
         * every recomposition. The negative listener defaults to clearing the state, which closes
         * the dialog. The positive listener has no default and the dialog never clears the state
         * on its own, so a positive listener that leaves the state true keeps the dialog open.
         */
        @Composable
        fun ShowAlertDialogIfRequired(
            alertDialogState: MutableState<Boolean>,
            title: String?,
            message: String,

            positiveBtnText: String = stringResource(id = R.string.ui_label_ok),
            negativeBtnText: String = stringResource(id = R.string.ui_label_cancel),
            positiveBtnClickListener: () -> Unit,
            negativeBtnClickListener: () -> Unit = {
                alertDialogState.value = false
            }
        ) {
            if (alertDialogState.value) {

                // Passes null for a null or empty title, so AlertDialog leaves out the title slot.
                // For example, title "" gives a dialog with only the message and buttons.
                val titleView:(@Composable () -> Unit)? = if(!title.isNullOrEmpty()) {
                    {
                        ConstructTitleView(title)
                    }
                } else null

                // Routes onDismissRequest (back press or a tap outside) to the negative listener,
                // so dismissing the dialog acts the same as tapping the negative button.
                AlertDialog(
                    onDismissRequest = { negativeBtnClickListener() },
                    confirmButton = {
                        ConstructPositiveBtnView(text = positiveBtnText,
                            positiveBtnClickListener)
                    },
                    modifier = Modifier.padding(0.dp),
                    dismissButton = {
                                    ConstructNegativeBtnView(text = negativeBtnText,  negativeBtnClickListener)
                    },
                    title = titleView,
                    text = {
                        ConstructMessageView(message)
                    },
                    containerColor = colorResource(R.color.ai_app_creation_dialog_bg_color),
                    iconContentColor = colorResource(R.color.ai_app_creation_primary_text_color),
                    titleContentColor = colorResource(R.color.ai_app_creation_primary_text_color),
                    textContentColor = colorResource(R.color.ai_app_creation_primary_text_color)
                )
            }
        }

    /**
     * Works like the two-button form but has no dismiss button. Its single listener defaults to
     * clearing the state, and its label defaults to the okay string resource.
     */
    @Composable
    fun ShowAlertDialogWithOneButtonIfRequired(
        alertDialogState: MutableState<Boolean>,
        title: String?,
        message: String,
        buttonText: String = stringResource(id = R.string.ui_label_okay),
        buttonClickListener: () -> Unit =  {alertDialogState.value = false}
    ) {
        if (alertDialogState.value) {
            val titleView: (@Composable () -> Unit)? = if(!title.isNullOrEmpty()) {
                {
                    ConstructTitleView(title)
                }
            } else null
            // Sends outside taps and back presses to the same listener as the button, so there is
            // one way to close the dialog. The confirm button fills the width because it is the
            // only button.
            AlertDialog(
                onDismissRequest = { buttonClickListener() },
                confirmButton = {
                    TextButton(
                        onClick = { buttonClickListener() },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(text = buttonText,
                            color = colorResource(R.color.ai_app_creation_dialog_positive_btn_text_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold)

                    }
                },
                modifier = Modifier.padding(0.dp),

                title = titleView,
                text = {
                    ConstructMessageView(message)
                },
                containerColor = colorResource(R.color.ai_app_creation_dialog_bg_color),
                iconContentColor = colorResource(R.color.ai_app_creation_primary_text_color),
                titleContentColor = colorResource(R.color.ai_app_creation_primary_text_color),
                textContentColor = colorResource(R.color.ai_app_creation_primary_text_color)
            )
        }
    }
}

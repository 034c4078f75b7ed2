package com.zoho.creator.a.appcreation.ai.utils

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity

object AIAppCreationUIUtil {

    @Composable
    fun AddBackHandler(helper: AIAppCreationActivity.AIAppCreationScreenHelper) {
        val showCloseAlertDialog = remember {
            mutableStateOf(false)
        }
        // Back presses always open the confirmation dialog while this is composed. The screen only
        // closes from the dialog's positive button.
        BackHandler {
            showCloseAlertDialog.value = true
        }
        // The dialog is in the composition only while the flag is true.
        if (showCloseAlertDialog.value) {
            ShowAlertDialogForCloseAction(showCloseAlertDialog, helper)
        }
    }

    @Composable
    fun ShowAlertDialogForCloseAction(
        showCloseAlertDialog: MutableState<Boolean>,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {
        val alertTitle =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_title)
        val alertMessage =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_message)
        val positiveButtonLabel =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_positive_btn_label)
        val negativeButtonLabel =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_negative_btn_label)


        // Keyed remember keeps the same lambda across recompositions and rebuilds it only when the
        // state or helper changes.
        val onPositiveButtonClick = remember(showCloseAlertDialog, helper) {
            {
                // The screen is closed first, and only then is the flag cleared, which hides the
                // dialog.
                helper.closeScreen()
                showCloseAlertDialog.value = false
            }
        }
        val onNegativeButtonClick = remember(showCloseAlertDialog) {
            {
                showCloseAlertDialog.value = false
            }
        }
        AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
            showCloseAlertDialog,
            alertTitle,
            alertMessage,
            positiveButtonLabel,
            negativeButtonLabel,
            onPositiveButtonClick = onPositiveButtonClick,
            onNegativeButtonClick = onNegativeButtonClick
        )
    }

    @Composable
    fun ShowLoadingTextAnimation(
        animate: Boolean = true,
        loadingText: String,
        modifier: Modifier = Modifier
    ) {
        // The transition only exists while animate is true. With animate false, no animation runs
        // and the text has no suffix.
        val loadingIndicatorText = if (animate) {
            // A 2000 ms linear cycle from 0 to 4 steps the dot count about every 500 ms. For
            // example, at 1250 ms the value is 2.5, which becomes 2 as an Int, so the text gets
            // two dots and one space.
            val loadingAnimation = rememberInfiniteTransition(label = "loading")
            val loadingOffset by loadingAnimation.animateValue(
                initialValue = 0,
                targetValue = 4,
                typeConverter = Int.Companion.VectorConverter,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 2000, easing = LinearEasing)
                ),
                label = "loading"
            )
            // Pad with spaces so the text keeps the same width while the dots change
            ".".repeat(n = loadingOffset) + " ".repeat(n = 3 - loadingOffset)
        } else {
            ""
        }
        Text(
            text = "$loadingText$loadingIndicatorText",
            modifier = modifier,
            color = colorResource(id = R.color.ai_app_creation_primary_text_color),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

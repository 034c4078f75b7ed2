package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationAlertDialogUtil
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

/**
 * The opt-in is needed because the shared-transition scope parameters use an experimental API.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
object AIAppCreationInputScreen {

    @Composable
    private fun BuildAddIconLayout(
        model: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        modifier: Modifier = Modifier
    ) {

        val isEnabled = remember { mutableStateOf(true) }
        val selectedFiles = model.selectedFiles.observeAsState()
        LaunchedEffect(
            selectedFiles.value
        ) {
            // The icon is enabled only while nothing is selected; a null selection counts as
            // empty. Keying the effect on the value reruns it on every selection change.
            isEnabled.value = selectedFiles.value.isNullOrEmpty()
        }
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {

            // These flags are held with remember, so they survive recomposition but reset on a
            // configuration change.
            val isFileChooseOptionDialogVisible = remember {
                mutableStateOf(
                    false
                )
            }
            val isOpenAILowBalanceErrorDialogVisible = remember {
                mutableStateOf(
                    false
                )
            }
            val isUploadLimitErrorDialogVisible = remember {
                mutableStateOf(
                    false
                )
            }


            AIAppCreationUIUtil.BuildIconView(
                icon = painterResource(
                    id = R.drawable.ai_app_creation_add_icon
                ),
                modifier = Modifier.clickable(
                    onClick = remember(
                        selectedFiles,
                        model
                    ) {
                        {
                            val filesList=selectedFiles.value
                            // Exactly one already-selected file shows the upload-limit dialog
                            // instead of opening the chooser, so that check runs before the
                            // multimodal check.
                            if (filesList != null&&filesList.size==1) {
                                isUploadLimitErrorDialogVisible.value = true
                            } else {
                                if (model.isMultiModalSupported()) {
                                    // This toggles, so a second tap closes the chooser. isPressed
                                    // mirrors this flag, keeping the icon highlighted while the
                                    // chooser is showing.
                                    isFileChooseOptionDialogVisible.value =
                                        !isFileChooseOptionDialogVisible.value
                                } else {
                                    // Without multimodal support the chooser never opens and the
                                    // low-balance dialog shows instead.
                                    isOpenAILowBalanceErrorDialogVisible.value =
                                        true
                                }

                            }
                        }
                    }
                ),
                isEnabled = isEnabled.value,
                isPressed = isFileChooseOptionDialogVisible.value
            )
            ShowFileChooseOptionDialog(
                isDialogVisible = isFileChooseOptionDialogVisible,
                helper = helper
            )
            AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                isDialogVisible = isOpenAILowBalanceErrorDialogVisible,
                title = stringResource(R.string.ai_app_creation_open_ai_error_dialog_title),
                message = stringResource(R.string.ai_app_creation_open_ai_error_dialog_message)
            )
            AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                isDialogVisible = isUploadLimitErrorDialogVisible,
                title = stringResource(R.string.ai_app_creation_upload_limit_error_dialog_title),
                message = stringResource(R.string.ai_app_creation_upload_limit_error_dialog_message)
            )
        }

    }

    @Composable
    private fun BuildCloseIconLayout(
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier,
    ) {
        Image(
            painter = painterResource(R.drawable.ai_app_creation_close_icon),
            contentDescription = null,
            modifier = modifier
                .size(42.dp)
                .clip(CircleShape)
                .clickable(
                    onClick = remember(
                        helper
                    ) {
                        {
                            // The close icon does not dismiss anything itself; it toggles speech
                            // recognition on the shared helper.
                            helper.speechRecognizerComposeHelper.toggleStartStop()
                        }
                    }
                ).background(
                    color = colorResource(
                        R.color.ai_app_creation_input_screen_voice_input_close_icon_bg_color
                    ),
                    shape = CircleShape
                )
                .padding(14.dp)
        )
    }

    @Composable
    private fun VoiceInputActiveLayout(
        model: AIAppCreationViewModel,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier
    ) {
        AnimatedContent(
            targetState = helper.speechRecognizerComposeHelper.voiceInputState.collectAsState().value,
            modifier = modifier
        ) {
        }
    }
}

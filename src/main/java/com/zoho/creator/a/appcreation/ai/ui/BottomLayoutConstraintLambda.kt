/*
 * Builds the bottom input area of a ConstraintLayout as a composable function object: a hint text,
 * a fixed-height spacer and an icon row, chained vertically. Each run writes the shared tracker
 * state, resets the scope and rebuilds its refs and chain. It then compares the scope's helper
 * hash with the value from before the reset and schedules onHelpersChanged if they differ. If the
 * view model reports OpenAI enabled, the add icon opens the file-choose dialog; otherwise it shows
 * an error alert. The voice icon calls navigateListener with "voice_input".
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationAlertDialogUtil
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

class BottomLayoutConstraintLambda(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val navigateListener: (String, Any?) -> Unit,
    private val viewModel: AIAppCreationViewModel,
    private val helper: AIAppCreationActivity.AIAppCreationScreenHelper,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // Writing the tracker marks the layout content as recomposed
        contentTracker.value = Unit
        // Read before reset so the check at the end can tell whether this pass changed the scope's
        // helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears what the previous pass registered, so the refs and chain below are created anew
        // on every composition.
        scope.reset()
        val (greetingText, divider, inputLayout) = scope.createRefs()
        // SpreadInside pins the first and last items to the chain ends. The hint stays at the top,
        // the input row at the bottom, and the divider sits in the space between.
        scope.createVerticalChain(
            *arrayOf(greetingText, divider, inputLayout),
            chainStyle = ChainStyle.SpreadInside
        )
        with(scope) {
            Text(text = stringResource(R.string.ai_app_creation_input_hint), modifier = Modifier
                .constrainAs(greetingText) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 20.dp), color = colorResource(R.color.ai_app_creation_input_hint_text_color), fontSize = 20.sp, fontWeight = FontWeight.Medium, lineHeight = 23.sp)
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(27.dp)
                .constrainAs(divider) {
                    // Linking both edges keeps the 27dp spacer between the hint and the input row.
                    top.linkTo(greetingText.bottom)
                    bottom.linkTo(inputLayout.top)
                })
            Row(modifier = Modifier
                .fillMaxWidth()
                .constrainAs(inputLayout) {
                    // Only the bottom edge is set here; the vertical chain decides the rest of the
                    // row's placement.
                    bottom.linkTo(parent.bottom)
                }
                .padding(horizontal = 8.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Box(contentAlignment = Alignment.TopStart) {
                    // These flags are remembered inside the Box, so they keep their value across
                    // recompositions and start as false.
                    val showPermissionDialog = remember {
                        mutableStateOf(false)
                    }
                    val showOpenAIError = remember {
                        mutableStateOf(false)
                    }
                    val showUploadLimitError = remember {
                        mutableStateOf(false)
                    }
                    // isSelected follows the permission-dialog flag, so the add icon shows as
                    // selected while that dialog is open.
                    AIAppCreationUIUtil.BuildIconView(painterResource(R.drawable.ai_app_creation_add_icon), Modifier.clickable {
                        if (viewModel.isOpenAIEnabled()) {
                            showPermissionDialog.value = true
                        } else {
                            showOpenAIError.value = true
                        }
                    }, isSelected = showPermissionDialog.value)
                    AIAppCreationInputScreen.ShowFileChooseOptionDialog(showPermissionDialog, helper)
                    AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(showOpenAIError, stringResource(R.string.ai_app_creation_open_ai_error_dialog_title), stringResource(R.string.ai_app_creation_open_ai_error_dialog_message))
                    AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(showUploadLimitError, stringResource(R.string.ai_app_creation_upload_limit_error_dialog_title), stringResource(R.string.ai_app_creation_upload_limit_error_dialog_message))
                }
                // Takes all leftover width, which pushes the voice icon to the far end of the row.
                Spacer(modifier = Modifier.weight(1f))
                AIAppCreationUIUtil.BuildIconView(painterResource(R.drawable.ai_app_creation_voice_icon), Modifier.clickable {
                    navigateListener("voice_input", null)
                })
            }
        }
        // Helpers (chains) changed during this pass, so the layout has to be notified
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs only after this composition is applied, so the callback is not
            // invoked in the middle of composing.
            SideEffect(onHelpersChanged)
        }
    }
}

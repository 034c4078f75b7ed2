/*
 * Builds the welcome screen's constraint-based layout: a hint heading, a fixed spacer and a row
 * holding an add icon and a voice icon, stacked top to bottom in one vertical chain. The class
 * keeps the layout scope, shared states, channel, view model and navigation callback as fields, so
 * Content takes no arguments. Each composition marks the content tracker, tags the composition
 * source and rebuilds the constraint references. It then lays out the children and registers a
 * side effect that receives the scope, the start and end flags and the channel.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationAlertDialogUtil
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

import kotlinx.coroutines.channels.Channel

/**
 * The fields are mutable vars, so a caller may swap the scope, states or listener between
 * compositions, and Content reads their current values each time it runs.
 */
class AIAppCreationWelcomeScreenConstraintContent(var contentTracker:MutableState<Unit>,var compositionSource:Ref<CompositionSource>,var scope:ConstraintLayoutScope,var channel: Channel<Unit>,var start:MutableState<Boolean>,var end:MutableState<Boolean>,var navigateListener:(String, Any?)->Unit
    ,var viewModel: AIAppCreationViewModel,var helper:AIAppCreationActivity.AIAppCreationScreenHelper) {
        @Composable
        fun Content() {
            // The tracker is assigned on every composition, so the content body touches this state
            // each time it runs.
            contentTracker.value = Unit
            // Only an Unknown source is changed to Content; any other value is left as it is.
            if (compositionSource.value == CompositionSource.Unknown) {
                compositionSource.value = CompositionSource.Content
            }
            // Resetting first drops the references and helpers from the previous pass, so
            // createRefs and the chain below start from an empty scope on each recomposition.
            scope.reset()
            val constrainRefs = scope.createRefs()
            val subHeaderText = constrainRefs.component1()
            val spacerRef = constrainRefs.component2()
            val buttonsLayout = constrainRefs.component3()
            // SpreadInside pins the first and last members to the chain's ends, so the heading
            // sits at the top and the button row at the bottom, with the spacer between them.
            scope.createVerticalChain(
                subHeaderText,
                spacerRef,
                buttonsLayout,
                chainStyle = ChainStyle.SpreadInside
            )

            // constrainAs is only available inside the ConstraintLayoutScope
            with(scope) {
                Text(
                    text = stringResource(R.string.ai_app_creation_input_hint),
                    modifier = Modifier.constrainAs(subHeaderText) {
                    }.padding(20.dp),
                    color = colorResource(R.color.ai_app_creation_input_hint_text_color),
                    fontSize = 20.sp,
                    lineHeight = 23.sp,
                    fontWeight = FontWeight.Medium

                )
                // The spacer is 27 dp tall and linked from the heading's bottom to the row's top,
                // so it sits in the gap that the chain leaves.
                Spacer(modifier = Modifier.fillMaxWidth().height(27.dp).constrainAs(spacerRef){
                    top.linkTo(subHeaderText.bottom)
                    bottom.linkTo(buttonsLayout.top)
                })

                // Start arrangement and the weighted spacer inside the row push the add icon to
                // the left edge and the voice icon to the right edge.
                Row(
                    modifier = Modifier.fillMaxWidth().constrainAs(buttonsLayout) {

                    }.padding(horizontal = 8.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The three flags are remembered inside the Box, so they survive
                        // recomposition; the options dialog and the two alert dialogs each receive
                        // one of them.
                        val addOptionsState = remember { mutableStateOf(false) }
                        val openAIErrorDialog = remember { mutableStateOf(false) }
                        val uploadLimitErrorDialog = remember { mutableStateOf(false) }
                        // A tap passes the options flag and the error flag to the view model's
                        // openAddOptions, and the icon's showAddOptions argument follows the
                        // options flag.
                        AIAppCreationUIUtil.BuildIconView(
                            imagePainterId = painterResource(R.drawable.ai_app_creation_add_icon),
                            modifier = Modifier.clickable(onClick = {
                                viewModel.openAddOptions(addOptionsState,openAIErrorDialog)
                            }),
                            showAddOptions = addOptionsState.value
                        )

                        AIAppCreationInputScreen.ShowFileChooseOptionDialog(addOptionsState,helper)
                        AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                            openAIErrorDialog,
                            stringResource(R.string.ai_app_creation_open_ai_error_dialog_title),
                            stringResource(R.string.ai_app_creation_open_ai_error_dialog_message)
                        )
                        AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                            uploadLimitErrorDialog,
                            stringResource(R.string.ai_app_creation_upload_limit_error_dialog_title),
                            stringResource(R.string.ai_app_creation_upload_limit_error_dialog_message)
                        )
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // The voice icon calls the navigation callback with the "voice_input" key and
                    // a null payload.
                    AIAppCreationUIUtil.BuildIconView(
                        imagePainterId  = painterResource(R.drawable.ai_app_creation_voice_icon),
                        modifier = Modifier.clickable(onClick = {
                            navigateListener("voice_input", null)
                        })
                    )
                }
            }
            // Keying remember on scope and channel keeps one side-effect object until either
            // changes, and SideEffect runs it after every successful composition.
            SideEffect(remember(scope, channel) {
                AIAppCreationWelcomeScreenConstraintSideEffect(
                    scope,
                    start,
                    end,
                    channel
                )
            })
        }



}

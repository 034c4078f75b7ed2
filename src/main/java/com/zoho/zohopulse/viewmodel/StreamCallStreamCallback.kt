package com.zoho.zohopulse.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.getLinkModel
import com.zoho.zohopulse.volley.SingleStreamParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for a single-stream fetch; every result is pushed into the view model rather
 * than returned.
 */
class StreamCallStreamCallback(
    private val viewModel: StreamViewModel
) : Callback<SingleStreamParser?> {
    /**
     * A non-2xx response does nothing here, so the UI state stays as it was; only a successful
     * body with a stream reaches the update or error branches.
     */
    override fun onResponse(call: Call<SingleStreamParser?>, response: Response<SingleStreamParser?>) {
        if (response.isSuccessful) {
            val singleStream = response.body()
            // A successful response with no stream (null body or missing nesting) falls to the run
            // block and reports the validation error instead.
            singleStream?.singleStream?.stream?.let { streamData  ->
                streamData.link = streamData.campaignDetails?.getLinkModel()

                // Each update runs in its own IO coroutine, so they start in no fixed order and
                // may interleave; none may rely on another having finished.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // A null stream id becomes an empty string rather than skipping the removal.
                    viewModel.removeStreamDataInList(streamData.stream_id?.toString().orEmpty())
                }

                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateViewType(streamData.type)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateStreamResData(streamData)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateStream(streamData)
                }

                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // A null stream id is passed as 0.
                    viewModel.updateStream(streamData.stream_id.orAlt(0))
                }

                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateShowMustReadSuccess(
                        singleStream?.singleStream?.stream?.canShowMustReadSuccess ?: false
                    )
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateIsMustRead(
                        singleStream?.singleStream?.stream?.isMustRead ?: false
                    )
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateLikeReactionList(singleStream?.singleStream?.stream?.reactions)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.addCommentInList(singleStream?.singleStream?.stream?.comments)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.setupReactionAdapter(singleStream?.singleStream?.stream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateLikeCount(singleStream?.singleStream?.stream?.likeCount.orAlt(0))
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateAllReactions(singleStream?.singleStream?.stream?.allReactions)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateIsOkrComment(singleStream?.singleStream?.stream?.is_okr_comments.orAlt(false))
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateEventAttendees(singleStream?.singleStream?.stream?.event_attendees)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateGoalStatus(singleStream?.singleStream?.stream?.editAllowed.orAlt(false))
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // The same id, or 0 when null, fills both the first argument and
                    // selectedStreamId.
                    viewModel.updateStreamResult(StreamApiResult
                        .Success(
                            streamData.stream_id.orAlt(0),
                            selectedStreamId = streamData.stream_id.orAlt(0),
                            streamData)
                    )
                }
                // Clears both loading flags so the loading indicator stops once data is in.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateStreamUiState(
                        StreamScreenUIState.NewStreamLoading(isNewLoading = false, isLoading = false)
                    )
                }
            } ?: run {
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // errorMsg stays null when the body itself is null.
                    viewModel.updateStreamResult(StreamApiResult.Error(errorMsg = singleStream?.validationError?.errorMsg))
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateStreamUiState(StreamScreenUIState.Idle)
                }
            }
        }
    }

    /**
     * Network or parse failure: shows the animation and records the exception.
     */
    override fun onFailure(call: Call<SingleStreamParser?>, t: Throwable) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
        }
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.updateShowAnimation(true)
        }

        JanalyticsUtil.addZanalyticsException(t, null)
    }
}

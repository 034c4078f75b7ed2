/*
 * Applies the reply to a single-stream request to a StreamViewModel. When a stream comes back, its
 * link is first derived from the campaign details. Each stream field is then pushed to the view
 * model in its own coroutine on the IO dispatcher within viewModelScope. Those coroutines run
 * independently, and nothing orders them against one another. A missing stream or a non-2xx reply
 * instead produces an error result and an idle UI state. A transport failure runs the failure
 * helpers and then logs the exception.
 */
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
 * All work is launched in the held view model's viewModelScope, so pending updates are cancelled
 * once that view model is cleared.
 */
class StreamCallStreamCallback(
    private val viewModel: StreamViewModel
) : Callback<SingleStreamParser?> {
    /**
     * A non-2xx response reports the error result and clears the loading state; only a successful
     * body with a stream reaches the update branch.
     */
    override fun onResponse(call: Call<SingleStreamParser?>, response: Response<SingleStreamParser?>) {
        if (response.isSuccessful) {
            val singleStream = response.body()
            // This branch runs only when the body, its singleStream and its stream are all
            // non-null. For example, a 200 reply whose stream is null falls through to the run
            // block below and is reported as an error.
            singleStream?.singleStream?.stream?.let { streamData  ->
                streamData.link = streamData.campaignDetails?.getLinkModel()

                // These launches start only after the link assignment above, so each one sees the
                // derived link on streamData. They are started in sequence, but they can finish in
                // any order.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncStreamResult(viewModel, streamData)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyBookmarkState(singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncStreamLock(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncFormatedTime(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyShowMustRead(singleStream)
                }

                // A missing flag counts as false, and so does the isMustRead value below.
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
                    // The reaction list is passed on as is and may be null.
                    viewModel.updateLikeReactionList(singleStream?.singleStream?.stream?.reactions)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncBestComment(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncReactionType(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyBestReactionType(singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    callStreamOnResponseUpdateLikeCount(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    callStreamOnResponseUpdateUpvoteCount(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncDownvoteCount(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncBestLikeCount(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyBestLikeReactionList(singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncIsPollEnabled(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    syncIsAnonymousCommentEnabled(viewModel, singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyPrivateCommentCount(singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyCommentCount(singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyStreamActions()
                }
                // Clears the loading state so the loading indicator stops once data is in.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    callStreamOnResponseUpdateState(viewModel)
                }
            } ?: run {
                // This is reached when the body is null or carries no stream. The body is still
                // passed on, so the view model can take a reason from it when one exists.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // The reason stays null when the body itself is null.
                    viewModel.applyStreamErrorResult(singleStream)
                }
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.applyIdleUiState()
                }
            }
        } else {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                // No body is parsed for a non-2xx reply, so null is passed as the reason.
                viewModel.applyStreamErrorResult(null)
            }
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.applyIdleUiState()
            }
        }
    }

    /**
     * Called when no HTTP response arrives at all, for example on a network error. It does not
     * handle a server error status, which goes to onResponse.
     */
    override fun onFailure(call: Call<SingleStreamParser?>, t: Throwable) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            callStreamOnFailureUpdateResult(viewModel)
        }
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            callStreamOnFailureUpdateState(viewModel)
        }

        // The exception is logged right after both coroutines are launched, without waiting for
        // them to finish.
        JanalyticsUtil.addZanalyticsException(t, null)
    }
}

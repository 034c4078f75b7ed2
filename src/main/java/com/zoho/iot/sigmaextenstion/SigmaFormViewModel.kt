/*
 * Drives a screen that shows a sigma extension form as a web page: handleEvent turns UI events
 * into state held by BaseViewModel through setState, and into one-off messages through setEffect.
 * A load first fetches the extension details from SigmaFormRepository. It then marks the form
 * unsupported, reports an error message, or builds the form URL and waits in Loading. Page
 * callbacks then move loadState to Success or Error. Retry repeats the fetch with the id stored in
 * state by the last load.
 */
package com.zoho.iot.sigmaextenstion

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.Resource
import com.zoho.iot.networkutils.ktor.AppRoute
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SigmaFormViewModel @Inject constructor() :
    BaseViewModel<SigmaFormContract.Event, SigmaFormContract.Effect, SigmaFormContract.SigmaFormUiState>() {

    override fun createInitialState(): SigmaFormContract.SigmaFormUiState =
        SigmaFormContract.SigmaFormUiState()

    /**
     * LoadSigmaForm and Retry share loadSigmaForm, while the three page events only set loadState,
     * so the page's own callbacks, not the fetch, decide Success or a page error.
     */
    override suspend fun handleEvent(events: SigmaFormContract.Event) {
        when (events) {
            is SigmaFormContract.Event.LoadSigmaForm -> loadSigmaForm(events.sigmaFormId)
            is SigmaFormContract.Event.OnPageStarted -> setState {
                copy(loadState = SigmaFormContract.SigmaFormLoadState.Loading)
            }

            is SigmaFormContract.Event.OnPageFinished -> setState {
                copy(loadState = SigmaFormContract.SigmaFormLoadState.Success)
            }

            is SigmaFormContract.Event.OnPageError -> setState {
                copy(loadState = SigmaFormContract.SigmaFormLoadState.Error(events.message))
            }
            is SigmaFormContract.Event.Retry -> loadSigmaForm(uiState.value.sigmaFormId)
        }
    }

    /**
     * Runs in viewModelScope, so a fetch still running when the ViewModel is cleared is cancelled;
     * each call first stores the id that Retry reuses and clears formUrl.
     */
    private fun loadSigmaForm(sigmaFormId: String) {
        viewModelScope.launch {
            setState {
                copy(
                    sigmaFormId = sigmaFormId,
                    // The WebView leaves the composition, so a retry opens the web session again.
                    formUrl = "",
                    loadState = SigmaFormContract.SigmaFormLoadState.FetchingDetails
                )
            }

            val response = SigmaFormRepository.getSigmaExtensionDetails(sigmaFormId)
            Log.e("SigmaFormViewModel", "Result of fetching sigma form details: $response")
            when (response.status) {
                // No internet moves the state to Error and shows the message, so only Retry
                // starts another fetch.
                Resource.Status.NO_INTERNET -> {
                    val errorMsg = response.errorMessage ?: "No internet connection"
                    setState { copy(loadState = SigmaFormContract.SigmaFormLoadState.Error(errorMsg)) }
                    setEffect { SigmaFormContract.Effect.ShowError(errorMsg) }
                }

                Resource.Status.SUCCESS -> {
                    // A success without data or without sigmaExtension ends here, leaving
                    // loadState at FetchingDetails.
                    val extensionDetails = response.data?.sigmaExtension ?: return@launch
                    // An incompatible form ends in Unsupported with formUrl still empty from the
                    // reset above.
                    if (!extensionDetails.mobileCompatible) {
                        setState {
                            copy(
                                mobileCompatible = false,
                                loadState = SigmaFormContract.SigmaFormLoadState.Unsupported
                            )
                        }
                        return@launch
                    }
                    // For example, id 42 gives APP_URL followed by /headless-iot/extension/42.
                    val extensionUrl =
                        "${AppRoute().APP_URL}/headless-iot/extension/${extensionDetails.id}"

                    // The state is Loading, not Success, because Success is set only when
                    // OnPageFinished arrives.
                    setState {
                        copy(
                            formUrl = extensionUrl,
                            mobileCompatible = true,
                            loadState = SigmaFormContract.SigmaFormLoadState.Loading
                        )
                    }
                }

                Resource.Status.ERROR -> {
                    Log.e(
                        "SigmaFormViewModel",
                        "Error fetching sigma form details: ${response.errorMessage}"
                    )
                    // A null error message falls back to a fixed text, which both the Error state
                    // and the ShowError effect carry.
                    val errMsg = response.errorMessage ?: "Failed to fetch sigma form details"
                    Log.e(
                        "SigmaFormViewModel",
                        "Error fetching sigma form details: ${response.errorMessage}---${errMsg}"
                    )
                    val errorMsg = errMsg
                    setState { copy(loadState = SigmaFormContract.SigmaFormLoadState.Error(errorMsg)) }
                    setEffect { SigmaFormContract.Effect.ShowError(errorMsg) }
                }

            }
        }


    }
}

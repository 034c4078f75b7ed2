/*
 * Groups the state, one-off effects and incoming events for a screen that loads a form by its id
 * and shows it from a URL, using the shared UiState, UiEffect and UiEvents types. The nested
 * classes only carry data.
 */
package com.zoho.iot.sigmaextenstion

import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class SigmaFormContract {

    /**
     * Sealed, so a when over the load state must cover all six cases or add an else branch.
     */
    sealed class SigmaFormLoadState {
        data object Idle : SigmaFormLoadState()
        data object FetchingDetails : SigmaFormLoadState()
        data object Loading : SigmaFormLoadState()
        data object Success : SigmaFormLoadState()
        data class Error(val message: String) : SigmaFormLoadState()
        data object Unsupported : SigmaFormLoadState()
    }

    /**
     * A default instance is Idle, not mobile compatible, with an empty id, URL and title.
     */
    data class SigmaFormUiState(
        val sigmaFormId: String = "",
        val formUrl: String = "",
        val title: String = "",
        val mobileCompatible: Boolean = false,
        val loadState: SigmaFormLoadState = SigmaFormLoadState.Idle,
    ) : UiState

    /**
     * Effects carry one-time actions, leaving the screen or showing an error, apart from the
     * stored state.
     */
    sealed class Effect : UiEffect {
        data object NavigateBack : Effect()
        data class ShowError(val message: String) : Effect()
    }

    sealed class Event : UiEvents {
        data class LoadSigmaForm(
            val sigmaFormId: String,
        ) : Event()

        data object OnPageStarted : Event()
        data object OnPageFinished : Event()
        data class OnPageError(val message: String) : Event()
        data object Retry : Event()
    }
}

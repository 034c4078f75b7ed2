package com.zoho.iot.mvi.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Base view model for screen-level MVI flow: events in, state updates out, and occasional effects.
 */
abstract class BaseViewModel<Event : UiEvents, Effect : UiEffect, State : UiState> :
    ViewModel() {

    /**
     * Lazy so createInitialState runs when _uiState is built, during base construction, before
     * subclass fields are initialized.
     */
    private val initialState: State by lazy { createInitialState() }

    /**
     * UI state owned by this view model.
     */
    val uiState: MutableStateFlow<State>
    private val _uiState: MutableStateFlow<State> = MutableStateFlow(initialState)
    /**
     * No replay and no buffer: emit suspends until the collector in subscribeEvents takes the
     * event, and events sent before that collector starts are lost.
     */
    private val _uiEvent = MutableSharedFlow<Event>()

    /**
     * Broadcast stream of observed UI events.
     */
    val uiEvent: SharedFlow<Event>

    /**
     * One-time side-effect stream emitted from [setEffect].
     */
    val uiEffect: Flow<Effect>
    /**
     * Rendezvous channel: each send suspends until a collector receives, so effects are queued in
     * launched coroutines rather than dropped while no one observes, and each effect reaches only
     * one collector.
     */
    private val _uiEffect: Channel<Effect> = Channel<Effect>()

    init {
        uiState = _uiState
        uiEvent = _uiEvent.asSharedFlow()
        uiEffect = _uiEffect.receiveAsFlow()
        subscribeEvents()
    }

    private fun subscribeEvents() {
        viewModelScope.launch {
            uiEvent.collect {
                handleEvent(it)
            }

        }
    }

    /**
     * Updates state through a reducer derived from current UI state.
     */
    fun setState(reducer: State.() -> State) {
        // Read-then-write is not atomic; concurrent setState calls can overwrite each other's
        // result.
        val newState = _uiState.value.reducer()
        _uiState.value = newState
    }

    /**
     * Emits a UI event asynchronously.
     */
    fun setEvent(event: Event) {
        viewModelScope.launch {
            _uiEvent.emit(event)
        }
    }

    /**
     * Handles a UI event synchronously, bypassing the event stream.
     */
    fun setEventImmediate(event: Event) {
        // Blocks the calling thread until handleEvent finishes, so a long or suspending handler
        // stalls the caller, including the main thread.
        runBlocking {
            handleEvent(event)
        }
    }

    /**
     * Emits a one-time side effect asynchronously.
     */
    fun setEffect(builder: () -> Effect) {
        viewModelScope.launch {
            _uiEffect.send(builder())
        }
    }

    /**
     * Provides the initial UI state.
     */
    abstract fun createInitialState(): State

    /**
     * Handles one received UI event and should perform business logic and state updates.
     */
    abstract suspend fun handleEvent(events: Event)

}

/*
 * Gives the draft screen a cached paging stream of drafts and a StateFlow of DraftState. The
 * paging flow is built once, when the view model is constructed, from the caller's bundle. Loading
 * changes go through update with copy, so collectors receive each new state object.
 */
package com.zoho.zohopulse.draft.ui

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.zoho.zohopulse.draft.repository.DraftRepository
import com.zoho.zohopulse.draft.repository.model.DraftStream
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.json.JSONObject

class DraftViewModel(
    private val repository: DraftRepository,
    params: Bundle
) : ViewModel() {

    private val _updateState = MutableStateFlow(DraftState())
    val updateState: StateFlow<DraftState> = _updateState.asStateFlow()

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a collector that re-subscribes after a
     * configuration change reuses them instead of starting a fresh load.
     */
    private val _draftItems: Flow<PagingData<DraftStream>> = repository.getDraftPost(params).cachedIn(viewModelScope)
    val draftItems: Flow<PagingData<DraftStream>> = _draftItems

    init {
        fetchDrafts()
    }

    fun onItemClicked(itemJSONObject: JSONObject) {
        _updateState.value.selectedItem = itemJSONObject
    }

    fun deleteDraft(itemJSONObject: DraftStream) {
    }

    private fun fetchDrafts() {
        viewModelScope.launch {
            updateLoading(true)
            updateLoading(false)
        }
    }

    private fun fetchDraftCount() {
        viewModelScope.launch {
            var b = Bundle()
            b?.putString(
                "scopeID",
                AppController.getInstance().getCurrentScopeId()
            )
        }
    }

    private fun updateLoading(isLoading: Boolean) {
        // update applies the copy atomically, so a concurrent change to the state is not
        // overwritten.
        _updateState.update { currentState ->
            currentState.copy(isLoading = isLoading)
        }
    }
}

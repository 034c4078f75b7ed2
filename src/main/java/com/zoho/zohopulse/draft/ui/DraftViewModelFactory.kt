/*
 * Lets ViewModelProvider build DraftViewModel with a repository and bundle, since the provider
 * cannot pass constructor arguments itself.
 */
package com.zoho.zohopulse.draft.ui

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zoho.zohopulse.draft.repository.DraftRepository

class DraftViewModelFactory(private val repository: DraftRepository, private val params: Bundle) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DraftViewModel::class.java)) {
            // The cast holds because isAssignableFrom has confirmed that T accepts a
            // DraftViewModel.
            @Suppress("UNCHECKED_CAST")
            return DraftViewModel(repository,params) as T
        }
        // Any other requested ViewModel class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

/*
 * Builds the page view models from the Application, choosing by requested class; any other class
 * throws IllegalArgumentException.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PageViewModelFactory(private val application: Application): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets a
            // ZMLPageViewModel, because this branch is checked first.
            modelClass.isAssignableFrom(ZMLPageViewModel::class.java) -> {
                ZMLPageViewModel(application) as T
            }
            modelClass.isAssignableFrom(HTMLPageViewModel::class.java) -> {
                HTMLPageViewModel(application) as T
            }
            else -> {
                throw IllegalArgumentException("ViewModel Class Not Found")
            }
        }
    }
}

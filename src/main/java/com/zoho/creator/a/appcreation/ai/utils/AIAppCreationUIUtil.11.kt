package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

object AIAppCreationUIUtil {

    // Observable state of the top bar; changes trigger recomposition.
    class ToolbarState {
        /**
         * Each field has its own state holder, so a reader recomposes only when the field it reads
         * changes. Defaults are no back arrow, empty title and centered text.
         */
        private val showBackArrowState = mutableStateOf(false)
        private val titleState = mutableStateOf("")
        private val isCenterAlignedState = mutableStateOf(true)
        private val isTitleBarAnimationState = mutableStateOf(false)

        var showBackArrow: Boolean
            get() = showBackArrowState.value
            set(value) {
                showBackArrowState.value = value;
            }

        var title: String
            get() = titleState.value
            set(value) {
                titleState.value = value
            }

        var isCenterAligned: Boolean
            get() = isCenterAlignedState.value
            set(value) {
                isCenterAlignedState.value = value
            }

        var isTitleBarAnimation: Boolean
            get() = isTitleBarAnimationState.value
            set(value) {
                isTitleBarAnimationState.value = value
            }
    }

    private fun showLoadingTextAnimationValue(noOfTextShowing: State<Int>): Int {
        // Reading value during composition subscribes the caller to later changes of this count.
        return noOfTextShowing.value
    }

    private fun showLoadingTextWithAIAnimationValue(noOfCharactersShowing: State<Int>): Int {
        return noOfCharactersShowing.value

    }
}

/*
 * Lets comments screens set their container's title and navigate back, and navigateBack does
 * nothing unless overridden.
 */
package com.zoho.creator.ui.report.base.comments

interface CommentsFragmentContainerHelper {

    fun updateTitle(title: String)

    fun navigateBack() {

    }
}

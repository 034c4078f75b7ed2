/*
 * Sets the toolbar title to the section the scroll offset has reached.
 */
package com.zoho.zohopulse.main.streamquestion

import androidx.core.view.isVisible
import com.zoho.zohopulse.R

fun StreamQuestionActivity.updateToolbarTitle(scrollY: Int) {
    val scrollPosition = scrollY.toFloat()
    // Checked in order: at or past commentsContainer gives answers; with a visible comments list
    // at y 400, container at 900 and scroll 600, it gives comments; else question.
    val title = when {
        scrollPosition >= streamQuestionDetailLayoutBinding.commentsContainer.y -> getString(R.string.answers)
        streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.isVisible &&
                scrollPosition >= streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.y &&
                scrollPosition < streamQuestionDetailLayoutBinding.commentsContainer.y -> getString(R.string.comments)
        else -> getString(R.string.question)
    }
    streamQuestionDetailLayoutBinding.toolBar.toolbarTitle.text = title
}

/*
 * Feeds every anonymous-comment flag emission into a collector that updates the stream model.
 */
package com.zoho.zohopulse.main.streamquestion

suspend fun StreamQuestionViewModel.collectAnonymousCommentEnabled() {
    isAnonymousCommentEnabled.collect(AnonymousCommentEnabledCollector(this))
}

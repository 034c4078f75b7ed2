/*
 * Suspending wrapper that calls callForTranslation on the given comment fragment.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.fragment.CommentFragment

internal suspend fun processForTranslation(commentFragment: CommentFragment) {
    commentFragment.callForTranslation()
}

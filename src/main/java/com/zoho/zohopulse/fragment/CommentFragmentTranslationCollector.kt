/*
 * Each Unit emission triggers the fragment's callForTranslation; the value itself carries nothing.
 */
package com.zoho.zohopulse.fragment

import kotlinx.coroutines.flow.FlowCollector

private class CommentFragmentTranslationCollector(
    private val fragment: CommentFragment
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        fragment.callForTranslation()
    }
}

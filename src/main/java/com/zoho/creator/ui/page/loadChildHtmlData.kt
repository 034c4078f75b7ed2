package com.zoho.creator.ui.page

import android.view.ViewGroup
import com.zoho.creator.ui.page.model.InlineElementData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the child snippet of an inline element off the main thread and shows it in the container
 * as an HTML snippet fragment of the page. An element with no content adds nothing.
 */
internal suspend fun loadChildHtmlData(container: ViewGroup, fragment: HTMLPageFragment, inlineElementData: InlineElementData?) {
    if (inlineElementData == null) return
    val childSnippet = withContext(Dispatchers.Default) {
        fragment.viewModel.getChildHtmlSnippetForInlineElement(inlineElementData)
    } ?: return
    if (!fragment.isAdded) return
    container.addView(
        HTMLPageFragment.getHtmlFragmentForZMLDsp(fragment.mActivity, fragment.compSessionId, childSnippet, -1, fragment, null)
    )
}

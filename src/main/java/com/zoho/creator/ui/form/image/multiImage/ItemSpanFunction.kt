/*
 * Adapts a span function over models to the index-based form a lazy grid calls. It resolves the
 * index through items first.
 */
package com.zoho.creator.ui.form.image.multiImage

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel

internal class ItemSpanFunction(
    private val span: (LazyGridItemSpanScope, MultiFileValueModel) -> GridItemSpan,
    private val items: List<MultiFileValueModel>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}

/*
 * Turns a span function over clients into one over indices by looking up items[index] and passing
 * the grid's span scope through unchanged. An index outside items throws.
 */
package com.zoho.iot.clientlist

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ClientGridItemSpan(
    private val span: (LazyGridItemSpanScope, ClientPortalItem) -> GridItemSpan,
    private val items: List<ClientPortalItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}

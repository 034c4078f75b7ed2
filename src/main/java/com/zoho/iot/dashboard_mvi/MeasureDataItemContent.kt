/*
 * Lazy list item content that draws items[index] as a MeasureDataCard. Every entry must be a
 * MeasureDataClass, or the cast throws ClassCastException. The scope and changed flags are unused.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class MeasureDataItemContent(
    private val items: List<@JvmSuppressWildcards Any>,
) : Function4<@JvmSuppressWildcards LazyItemScope, @JvmSuppressWildcards Int, @JvmSuppressWildcards Composer, @JvmSuppressWildcards Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        val item = items[index]
        val mdc = item as MeasureDataClass
        MeasureDataCard(mdc)
    }
}

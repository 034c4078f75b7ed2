/*
 * A predicate that is true only for a non-null adapter whose canSelectSingle() returns true.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.adapter.GalleryRecAdapter

private object SingleSelectFilter : (GalleryRecAdapter?) -> Boolean {
    override fun invoke(adapter: GalleryRecAdapter?): Boolean = adapter != null && adapter.canSelectSingle()
}

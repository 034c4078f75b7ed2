/*
 * A predicate that is true only for a non-null GalleryRecAdapter whose canSelectSingle() returns
 * true.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.adapter.GalleryRecAdapter

internal object CanSelectSingleFilterSecond : (GalleryRecAdapter?) -> Boolean {

    override fun invoke(it: GalleryRecAdapter?): Boolean {
        return it != null && it.canSelectSingle()
    }
}

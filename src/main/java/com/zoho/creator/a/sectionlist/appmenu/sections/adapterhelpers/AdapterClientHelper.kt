/*
 * Holds a back reference to the adapter using this helper, which the adapter sets when
 * constructed.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers

import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientHelper
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter

open class AdapterClientHelper: ClientHelper {
    var adapter: AbstractSwipeMenuBaseAdapter<*>? = null
}

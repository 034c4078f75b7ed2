package com.zoho.iot.settings.module_setting.module_list

class IndexedItemContentType(private val items: List<Any>) : Function1<Int, Any?> {
    // The item is looked up, but every item shares the null content type
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here even though the result is ignored.
        items[index]
        return null
    }
}

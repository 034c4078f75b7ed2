package com.zoho.creator.zml.android.model

// Stores color lists by key; colors are picked cyclically by index
class ColorLookup {
    private val map = HashMap<String, List<Int>>()

    fun put(key: String, value: List<Int>) {
        map[key] = value
    }

    /**
     * The index wraps around the list, so index 5 with 3 colors picks colors[2]. A missing key or
     * an empty list returns defaultColor, which may be null. A negative index gives a negative
     * remainder, which throws.
     */
    fun getColor(key: String, index: Int, defaultColor: Int? = null): Int? {
        val colors = map[key]
        return if(colors != null && colors.isNotEmpty()) colors[index % colors.size] else defaultColor
    }
}

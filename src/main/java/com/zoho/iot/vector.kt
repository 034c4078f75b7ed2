package com.zoho.iot

/**
 * Holder for one parsed vector drawable, the [resources] entry's vector; its paths are [path]
 * objects.
 */
class vector {
    var paths: MutableList<path> = mutableListOf()
}

/*
 * Carries one entry's render data: x, from, to and actual y as untyped values, plus the entry, set
 * and stacked-over indices. toString shows only x, from and to.
 */
package com.drararex.core.utils

class EntryRenderInfo(var x: Any? = 0.0,
                      var from: Any = 0.0,
                      var to: Any = 0.0,
                      var actualY: Any = 0.0,
                      var entryIndex : Int = 0,
                      var setIndex: Int = 0,
                      var stackedOverEntryIndex: Int = 0) {
    @JvmName("getXFn") fun getX() = x
    @JvmName("setSetIndexFn") fun setSetIndex(value: Int) { setIndex = value }

    override fun toString(): String {
        return  "x : $x , from : $from , to : $to"
    }

}

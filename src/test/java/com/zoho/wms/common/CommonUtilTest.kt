/*
 * Checks that addList with an element already present returns "a,b", each entry once, in any
 * order.
 */
package com.zoho.wms.common

import org.junit.Assert.assertEquals
import org.junit.Test

class CommonUtilTest {

    @Test
    fun addingAnElementAlreadyInTheListKeepsEachEntryOnce() {
        val list = CommonUtil.addList("a,b", "a")

        assertEquals(listOf("a", "b"), list.split(",").sorted())
    }
}

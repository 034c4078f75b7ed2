/*
 * One URLPair is built on a Kotlin listOf list and one on Collections.unmodifiableList, and params
 * are added through both add methods. The test then checks that neither list changed, so adding
 * must not throw when the list is read-only at runtime.
 */
package com.zoho.creator.framework.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections

/**
 * Params added to a URLPair after it is built: added when its list can grow, else left out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class URLPairTest {

    @Test
    fun addingAParamToAListThatCannotGrowDoesNothing() {
        val first = BasicNameValuePair("a", "1")
        val fixed = URLPair("https://creator.zoho.com/api", listOf(first, BasicNameValuePair("b", "2")), null)
        val unmodifiable = URLPair("https://creator.zoho.com/api", Collections.unmodifiableList(listOf(first)), null)

        fixed.addParamToParamList(BasicNameValuePair("c", "3"))
        unmodifiable.addParamsToParamList(listOf(BasicNameValuePair("c", "3")))

        // The list from listOf rejects add at runtime, so c is left out while a and b stay in
        // their order.
        assertEquals(listOf("a", "b"), fixed.nvPair!!.map { it.name })
        assertEquals(listOf("a"), unmodifiable.nvPair!!.map { it.name })
    }
}

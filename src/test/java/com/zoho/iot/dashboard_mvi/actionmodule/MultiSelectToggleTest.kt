/*
 * Calls MultiSelectToggle repeatedly on one shared mutable state set. Each call returns a function
 * that takes the checked flag and adds or removes the item's name in the set. Every call also
 * reports the item and flag to the callback, including the call that leaves the set empty.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import androidx.compose.runtime.mutableStateSetOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MultiSelectToggleTest {

    @Test
    fun checkingAddsTheNameAndUncheckingTheLastOneIsReported() {
        // Every toggle below shares this one set, so the selection carries over from call to call.
        val selected = mutableStateSetOf<String>()
        val reported = mutableListOf<Pair<String, Boolean>>()
        val pump = ProfileDetail("1", "profile", "Pump", false)
        val fan = ProfileDetail("2", "profile", "Fan", false)
        val onSet: (ProfileDetail, Boolean) -> Unit = { item, checked -> reported.add(item.name to checked) }

        // MultiSelectToggle returns a function of the checked flag, which is invoked at once here.
        MultiSelectToggle(selected, pump, onSet)(true)
        MultiSelectToggle(selected, fan, onSet)(true)
        MultiSelectToggle(selected, pump, onSet)(false)
        assertEquals(setOf("Fan"), selected.toSet())

        // Unchecking the last selected item empties the set and is still reported.
        MultiSelectToggle(selected, fan, onSet)(false)
        assertEquals(emptySet<String>(), selected.toSet())
        // One report per toggle, in call order, each with the item's name and the flag it was
        // given.
        assertEquals(listOf("Pump" to true, "Fan" to true, "Pump" to false, "Fan" to false), reported)
    }
}

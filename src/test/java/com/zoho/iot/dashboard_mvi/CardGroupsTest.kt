/*
 * Checks groupCards, which turns a widget list into CardGroup values: a Split joins cards that sit
 * side by side, and a Full holds one widget alone. The ids helper renders each group as one id, or
 * as ids joined with "+", so the expected layout reads as a list of strings.
 */
package com.zoho.iot.dashboard_mvi

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardGroupsTest {

    /**
     * Only the id and the widget style vary. The id fills both of the first two text slots, and
     * the meta starts as Loading.
     */
    private fun card(id: String, style: String) = ZIotCardData(
        mutableStateOf(ZIotCardMetaData.Loading), id, id, "", false, "card", true, style, false, ""
    )

    private fun List<CardGroup>.ids() = map { group ->
        when (group) {
            is CardGroup.Full -> group.item.id
            is CardGroup.Split -> group.items.joinToString("+") { it.id }
        }
    }

    @Test
    fun halfCardViewPairsRunsOfSimpleAndIconCardsInOrder() {
        val widgets = listOf<ZIotWidget>(
            card("a", "simple_card"),
            card("b", "simple_card_with_icon"),
            card("c", "simple_card"),
            EmptyWidget("Pump", "d", "", false, "chart", true),
            card("e", "comparison"),
            card("f", "simple_card"),
        )
        // a and b pair up as a simple card and an icon card. c stays alone because an EmptyWidget
        // follows it, e is a comparison card, and f has no partner after it. An empty list yields
        // no groups.
        assertEquals(listOf("a+b", "c", "d", "e", "f"), widgets.groupCards().ids())
        assertEquals(emptyList<String>(), emptyList<ZIotWidget>().groupCards().ids())
    }
}

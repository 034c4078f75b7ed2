/*
 * Builds a fixed sample timeline entry and renders it through TimeLineNode for each lazy-list
 * index, so the row can be previewed without live data. The entry's one message has two
 * placeholders in its template, filled in order by the two status references listed with it, and
 * the references map passed in is empty.
 */
package com.zoho.iot.deviceList.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.iot.deviceList.resposne.TimeLineResponse

/**
 * The lambda's Int is the item index: index 4 sets the third TimeLineNode argument and index 0
 * sets the fourth, so only those two rows differ from the rest.
 */
object ComposableSingletonsTimeLineNodeKt {

    // Sample timeline row used for previewing TimeLineNode in a lazy list
    internal val sampleTimeLineRow: @Composable LazyItemScope.(Int) -> Unit = {
        val references = HashMap<String, Pair<String, String>>()
        val icon = TimeLineResponse.Icon("tick", "157")
        val reference = TimeLineResponse.Reference("#F2545B", TimeLineResponse.Field("status", 159, 0), "", 0, "Disconnected", "", "", emptyList())
        val reference2 = TimeLineResponse.Reference("#F2545B", TimeLineResponse.Field("status", 159, 0), "", 0, "Connected", "", "", emptyList())
        val message = TimeLineResponse.Message("Cloud Connectivity Type was updated from \${0} to \${1}", listOf(reference, reference2))
        TimeLineNode(
            references,
            TimeLineResponse.Timeline(
                icon,
                "",
                listOf(message),
                TimeLineResponse.Time(listOf("07:30 PM"), ""),
                "",
                TimeLineResponse.User("Sample User", "Sample User")
            ),
            it == 4,
            it == 0
        )
    }
}

package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Hides the bottom bar while scrolling and shows it again once the offset has stayed put for 250 ms.
suspend fun updateBottomBarVisibility(
    scrollState: ScrollState,
    lastScrollOffset: MutableIntState,
    bottomBarVisible: MutableState<Boolean>,
    offset: Int
) {
    // An unchanged offset returns early, so repeated calls neither hide the bar nor restart the
    // wait.
    if (offset == lastScrollOffset.intValue) return

    bottomBarVisible.value = false
    lastScrollOffset.intValue = offset

    delay(250)

    // Compares the live scroll position, so any movement during the delay keeps the bar hidden.
    if (scrollState.value == lastScrollOffset.intValue) {
        bottomBarVisible.value = true
    }
}

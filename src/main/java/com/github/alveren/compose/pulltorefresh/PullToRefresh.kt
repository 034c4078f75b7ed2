package com.github.alveren.compose.pulltorefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState as rememberMaterialPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Whether a refresh is running; the indicator shows while [isRefreshing] is true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Stable
class PullToRefreshState(isRefreshing: Boolean) {
    var isRefreshing: Boolean by mutableStateOf(isRefreshing)

    /** The indicator state of the PullToRefresh this state was last given to. */
    internal var indicator: androidx.compose.material3.pulltorefresh.PullToRefreshState? = null

    /** True while the user is pulling the content down and no refresh is running yet. */
    fun isPullInProgress(): Boolean = (indicator?.distanceFraction ?: 0f) > 0f && !isRefreshing
}

/**
 * A state that follows [isRefreshing]: each new value given here is taken over.
 */
@Composable
fun rememberPullToRefreshState(isRefreshing: Boolean): com.github.alveren.compose.pulltorefresh.PullToRefreshState =
    remember { com.github.alveren.compose.pulltorefresh.PullToRefreshState(isRefreshing) }.apply { this.isRefreshing = isRefreshing }

/**
 * Lets the user pull the scrollable [content] down to call [onRefresh]; the indicator is shown
 * while the state is refreshing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullToRefresh(
    state: com.github.alveren.compose.pulltorefresh.PullToRefreshState,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val indicatorState: PullToRefreshState = rememberMaterialPullToRefreshState()
    state.indicator = indicatorState
    PullToRefreshBox(
        isRefreshing = state.isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = indicatorState,
    ) {
        Box { content() }
    }
}

/*
 * Clears the flag after 600 ms; cancelling during the wait leaves it unchanged.
 */
package records

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 延迟 600ms 后清除"正在向上回退"标志。
 */
suspend fun navigatingUpResetDelayed(navigatingUp: MutableState<Boolean>) {
    delay(600)
    navigatingUp.value = false
}

/*
 * Suspends 600 ms, then sets the navigating-up flag back to false.
 */
package records

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 延迟 600ms 后清除"正在向上回退"标志。
 */
suspend fun navigatingUpReset(navigatingUp: MutableState<Boolean>) {
    delay(600)
    navigatingUp.value = false
}

/*
 * Collects records screen effects and turns each into a toast state update, refreshing the paged
 * record list after a successful swipe delete or alarm clear. The toast state and paging items are
 * passed in by the caller, so writes here drive the displayed toast and the list reload. Unmatched
 * effect types, and delete states other than success or error, are ignored.
 */
package records

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import com.zoho.iot.deviceList.views.compose_views.ZIotToastState
import com.zoho.iot.models.records.ICustomizedRecordMeta
import kotlinx.coroutines.flow.FlowCollector

/**
 * 副作用收集器：根据收到的 [RecordsContract.Effects] 更新 Toast 状态，
 * 并在需要时刷新分页数据。
 *
 * @param deleteSuccessMsg SwipeToDelete 成功时的提示消息。
 * @param customizedRecordPaging 分页数据，删除成功或清除告警成功后调用 `refresh()`。
 * @param deleteFailedFormat 删除失败提示的格式字符串，参数为错误信息。
 * @param toastState Toast 状态，收集器更新它来显示提示。
 */
class RecordsEffectCollector<T>(
    private val deleteSuccessMsg: String,
    private val customizedRecordPaging: LazyPagingItems<ICustomizedRecordMeta>,
    private val deleteFailedFormat: String,
    private val toastState: MutableState<ZIotToastState>
) : FlowCollector<RecordsContract.Effects> {

    override suspend fun emit(value: RecordsContract.Effects) {
        when (value) {
            is RecordsContract.Effects.SwipeToDelete -> {
                when (value.deleteUiState) {
                    is DeleteUiState.Success -> {
                        toastState.value = ZIotToastState.Success(deleteSuccessMsg)
                        customizedRecordPaging.refresh()
                    }

                    is DeleteUiState.Error -> {
                        // Uses the default locale; a malformed format string makes String.format
                        // throw here.
                        val formatted = String.format(
                            deleteFailedFormat,
                            value.deleteUiState.error
                        )
                        toastState.value = ZIotToastState.Error(formatted)
                    }

                    else -> {}
                }
            }

            is RecordsContract.Effects.DeleteFromDetail -> {
                // Detail deletions only show the message; the list is not refreshed here.
                toastState.value = ZIotToastState.Success(value.message)
            }

            /**
             * 清除告警副作用。
             *
             * 成功路径：refresh 分页 + 展示成功 toast；
             * 失败路径：仅展示错误 toast。
             */
            is RecordsContract.Effects.ClearAlarmResult -> {
                // Both outcomes show the effect's own message, styled as success or error.
                if (value.isSuccess) {
                    customizedRecordPaging.refresh()
                    toastState.value = ZIotToastState.Success(value.message)
                } else {
                    toastState.value = ZIotToastState.Error(value.message)
                }
            }

            else -> {}
        }
    }
}

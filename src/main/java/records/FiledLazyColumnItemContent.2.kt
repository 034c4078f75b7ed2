package records

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.zoho.iot.models.records.FieldMeta

internal class FiledLazyColumnItemContent(
    val items: List<Any>,
    val connection: State<Map<String, Any>>,
    val dispatchFilterEvent: (filterEvent: FilterEvents) -> Unit,
    val allowedValuesFilterKey: Map<String, State<Map<String, FiledFilterLov>>>,
    val fetchFieldValues: Map<String, suspend (Int, searchTerm: String) -> Unit>
) {
    /**
     * Callbacks are remembered per dispatchFilterEvent, and per item where they capture it, so
     * recomposition reuses the same instances instead of new lambdas.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, p1: Int) {
        // Every item in this list must be a FieldMeta; any other type throws ClassCastException
        // here.
        val item = items[p1] as FieldMeta
        // The trailing false is passed positionally; keep the argument order in step with
        // FilterFiledItemComposable's parameter list.
        FilterFiledItemComposable(
            connection,
            item,
            remember(dispatchFilterEvent, item) { FiledFilterLambda1(dispatchFilterEvent, item) },
            remember(dispatchFilterEvent) { FiledFilterLambda2(dispatchFilterEvent) },
            remember(dispatchFilterEvent, item) { FiledFilterLambda3(dispatchFilterEvent, item) },
            allowedValuesFilterKey,
            fetchFieldValues,
            remember(dispatchFilterEvent, item) { FiledFilterLambda4(dispatchFilterEvent, item) },
            remember(dispatchFilterEvent) { FiledFilterLambda5(dispatchFilterEvent) },
            remember(dispatchFilterEvent, item) { FiledFilterLambda6(dispatchFilterEvent, item) },
            remember(dispatchFilterEvent) { FiledFilterLambda7(dispatchFilterEvent) },
            remember(dispatchFilterEvent) { FiledFilterLambda8(dispatchFilterEvent) },
            remember(dispatchFilterEvent) { FiledFilterLambda9(dispatchFilterEvent) },
            remember(dispatchFilterEvent, item) { FiledFilterLambda10(dispatchFilterEvent, item) },
            remember(dispatchFilterEvent, item) { FiledFilterLambda11(dispatchFilterEvent, item) },
            remember(dispatchFilterEvent, item) { FiledFilterLambda12(dispatchFilterEvent, item) },
            remember(dispatchFilterEvent, item) { FiledFilterLambda13(dispatchFilterEvent, item) },
            false
        )
    }
}

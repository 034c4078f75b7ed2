/*
 * Renders a filter form as a lazy list. The public entry reads field metadata, current values and
 * sub-entity filters from the list view model, and hands them to a private column builder along
 * with a remembered dispatch callback. The builder either lists the top-level fields directly or,
 * for each sub-entity, emits a sticky header, an 8 dp spacer and, when expanded, content chosen by
 * that sub-entity's filter UI state. Field edits flow back as FilterEvent values, tagged with the
 * sub-entity's index when a sub-entity handler is supplied.
 */
package records

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.screens.maps.SubEntityFilterMetaWrapper
import records.filter.EntityFilterTitleComposable

/**
 * Thin adapter over the view model; selectedValues and fieldErrors are not passed, so the column
 * uses their empty-map defaults.
 */
@Composable
fun ZIotFieldsListView(
    modifier: Modifier = Modifier,
    viewModel: ZIotListViewModel,
    hasSubEntityFields: Boolean = false,
    onSubEntityEvent: ((FilterEvent, Int) -> Unit)? = null,
    onSubEntityHeaderAction: (Int) -> Unit = {},
    onSubEntityHeaderSelect: (Int) -> Unit = {},
) {
    // Keyed on viewModel, so the same lambda instance survives recompositions and is replaced only
    // when a different view model arrives, keeping child callbacks stable.
    val onEvent: (FilterEvent) -> Unit = remember(viewModel) { { viewModel.dispatch(it) } }

    FiledLazyColumn(
        modifier = modifier,
        fieldMeta = viewModel.listMeta,
        fieldValues = viewModel.fieldValues,
        hasSubEntityFields = hasSubEntityFields,
        subEntityFilters = viewModel.subEntityFilters,
        onEvent = onEvent,
        onSubEntityEvent = onSubEntityEvent,
        onSubEntityHeaderAction = onSubEntityHeaderAction,
        onSubEntityHeaderSelect = onSubEntityHeaderSelect,
    )
}

/**
 * Renders the fields of [fieldMeta], or the sub-entity filters when
 * [hasSubEntityFields] is set, as a [LazyColumn].
 */
@Composable
private fun FiledLazyColumn(
    fieldMeta: FieldWrapperMeta,
    fieldValues: State<Map<String, Any>>,
    selectedValues: Map<String, Any> = emptyMap(),
    fieldErrors: Map<String, String> = emptyMap(),
    onEvent: (FilterEvent) -> Unit,
    modifier: Modifier = Modifier,
    hasSubEntityFields: Boolean = false,
    subEntityFilters: List<SubEntityFilterMetaWrapper> = emptyList(),
    onSubEntityEvent: ((FilterEvent, Int) -> Unit)? = null,
    onSubEntityHeaderAction: (Int) -> Unit = {},
    onSubEntityHeaderSelect: (Int) -> Unit = {},
) {
    // fillMaxSize is appended after the caller's modifier, so the caller's modifiers are applied
    // first.
    LazyColumn(modifier = modifier.fillMaxSize()) {
        if (hasSubEntityFields) {
            // The index is the sub-entity's position in subEntityFilters; it tags header callbacks
            // and sub-entity events. If onSubEntityEvent is null, the safe call yields null and
            // the elvis sends the event to onEvent without an index; otherwise onEvent is not
            // called.
            subEntityFilters.forEachIndexed { index, subEntity ->
                val subEntityEvent: (FilterEvent) -> Unit = { event ->
                    onSubEntityEvent?.invoke(event, index) ?: onEvent(event)
                }

                // A sticky header stays pinned at the top while its own sub-entity's items scroll
                // beneath it.
                stickyHeader {
                    // Remembered so the header's callbacks stay stable across recompositions.
                    val onAction = remember(onSubEntityHeaderAction) {
                        { index: Int -> onSubEntityHeaderAction(index) }
                    }
                    val onSelect = remember(onSubEntityHeaderSelect) {
                        { index: Int -> onSubEntityHeaderSelect(index) }
                    }
                    // The header receives its index and passes it back through the wrappers, which
                    // forward it unchanged to the caller.
                    EntityFilterTitleComposable(
                        label = subEntity,
                        onHeaderAction = onAction,
                        onHeaderSelectionChange = onSelect,
                        index = index,
                    )
                }

                item {
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // A collapsed sub-entity contributes only its header and spacer.
                if (subEntity.expanded) {
                    // Each state adds a single item, except Data, which adds one item per field,
                    // keyed by field id, with edits routed through subEntityEvent.
                    when (val uiState = subEntity.filterUiState) {
                        FilterFieldState.Loading -> item {
                            SubEntityLoadingComposable()
                        }

                        is FilterFieldState.Error -> item {
                            ErrorTextComposable(code = uiState.code, error = uiState.error, onRetry = { })
                        }

                        // Idle shows the configuration-not-found message rather than an empty
                        // area.
                        FilterFieldState.Idle -> item {
                            Text(
                                text = stringResource(id = R.string.error_config_not_found),
                                style = AppTypography.body.medium,
                                color = AppColors.neutral.textSecondary,
                            )
                        }

                        is FilterFieldState.Data -> items(
                            uiState.fields.fields,
                            key = { aFieldMeta: FieldMeta -> aFieldMeta.id },
                        ) { field ->
                            FilterFieldComposable(
                                field = field,
                                fieldValues = fieldValues,
                                onEvent = subEntityEvent,
                                selectedValues = selectedValues,
                                fieldErrors = fieldErrors,
                            )
                        }
                    }
                }
            }
        } else {
            // Without sub-entities, one item is added per top-level field, keyed by id so
            // per-field item state follows the field, and edits go straight to onEvent.
            items(
                fieldMeta.fields,
                key = { aFieldMeta: FieldMeta -> aFieldMeta.id },
            ) { field ->
                FilterFieldComposable(
                    field = field,
                    fieldValues = fieldValues,
                    onEvent = onEvent,
                    selectedValues = selectedValues,
                    fieldErrors = fieldErrors,
                )
            }
        }
    }
}

/*
 * Column body for the maps screen, built as a Function3 that takes a ColumnScope, a Composer and
 * an Int. It captures the screen's content, entity wrapper, enabled flag, items, period menu and
 * three callbacks when constructed. Each invocation hands all of them to invokeMapsScreenContent
 * along with the scope and composer.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.screens.maps.EntityClickType
import com.zoho.iot.screens.maps.MapEntityWrapper

class MapsScreenColumnContent(
    private val content: Function3<*, *, *, *>,
    private val wrapper: MapEntityWrapper,
    private val enabled: Boolean,
    private val items: List<Any?>,
    private val periodMenu: GroupPeriodDropDownMenu,
    private val onItemClick: (recordId: String, modelId: String, entityClickType: EntityClickType) -> Unit,
    private val onChangeGroupBy: (period: String, groupBy: String, mapEntityId: String, modelId: String) -> Unit,
    private val onChooseGeoLocation: (recordId: String, moduleApiName: String, entityName: String) -> Unit
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * The Int is forwarded unchanged, after the captured values, to match
     * invokeMapsScreenContent's parameter order.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        invokeMapsScreenContent(
            content,
            wrapper,
            enabled,
            items,
            periodMenu,
            onItemClick,
            onChangeGroupBy,
            onChooseGeoLocation,
            scope,
            composer,
            changed
        )
    }
}

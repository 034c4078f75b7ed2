/*
 * Handles a click on a lookup entry whatever the selection flag says. It reports the entry's name
 * and id with an empty dependency list, and only then sets showLookupSheet to false.
 */
package com.zoho.iot.custommodule.customCompose

import androidx.compose.runtime.MutableState
import com.zoho.iot.custommodule.custommodulemodel.LookUpObject
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData

internal class LookupItemClick(
    private val onSetFieldValue: (fieldValue: String, fieldId: String, maps: List<MapDependencyData>?) -> Unit,
    private val dataValue: LookUpObject,
    private val showLookupSheet: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(@Suppress("UNUSED_PARAMETER") isSelected: Boolean) {
        onSetFieldValue(dataValue.name, dataValue.id, arrayListOf())
        showLookupSheet.value = false
    }
}

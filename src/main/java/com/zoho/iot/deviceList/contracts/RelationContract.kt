/*
 * Groups relation MVI types: one refresh event, and an effect type without subtypes.
 */
package com.zoho.iot.deviceList.contracts

import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents

class RelationContract {

    sealed class Event : UiEvents {
        data object onRefresh : Event()
    }

    sealed class Effect : UiEffect
}

/*
 * Contract for a model that flattens items and the children of expanded items into one positioned
 * sequence. count and getItemAtPosition follow the current expand states, and invalidateCache
 * forces a recount.
 */
package com.zoho.creator.custommodel.expandsupportedmodel

import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ClientListener
import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ItemData

interface ExpandSupportedModel<T> {

    val count : Int

    fun isExpanded(data : T) : Boolean

    fun toggleExpandState(data : T)

    fun toggleExpandState(data : T, isExpanded : Boolean)

    /**
     * childIndexToNotify is counted from the first child of the header and names one child row to
     * report as changed after the toggle.
     */
    fun toggleExpandState(data : T, isExpanded : Boolean, childIndexToNotify : Int)

    /**
     * @return Returns the size of the underlying model without taking the expand support into account
     */
    fun getOriginalModelCount() : Int

    fun getItemAtPosition(position : Int) : ItemData<T>

    fun setClientListener(clientListener: ClientListener?)

    fun invalidateCache()

    companion object {
        const val UNKNOWN = -1
    }
}

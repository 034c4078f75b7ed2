/*
 * Callbacks through which the model reports a changed row or a run of rows inserted or removed
 * below a header.
 */
package com.zoho.creator.custommodel.expandsupportedmodel.helpers

interface ClientListener {

    fun notifyItemChanged(position : Int)

    fun onDataExpandedOrCollapsed(headerPosition : Int, sizeModifying : Int)
}

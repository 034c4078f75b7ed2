package com.zoho.creator.ui.base.connection

import com.zoho.creator.framework.model.connection.ZCConnection

// ========================= Interface =========================
/**
 * Internal callback interface for handling user interactions on connection list items.
 */
internal interface ConnectionListItemInteractionListener : InteractionListener {
    /**
     * Called when a connection item is clicked.
     *
     * @param connection The [ZCConnection] that was clicked.
     */
    fun onConnectionItemClicked(connection: ZCConnection)
}

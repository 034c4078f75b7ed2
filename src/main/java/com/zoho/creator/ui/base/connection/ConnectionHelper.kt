package com.zoho.creator.ui.base.connection

/**
 * Activity that hosts the connection list and must act once an upgrade left no deprecated
 * connection in the application (for instance reload its sections).
 */
interface ConnectionHelper {
    fun executeConnectionChanges()
}

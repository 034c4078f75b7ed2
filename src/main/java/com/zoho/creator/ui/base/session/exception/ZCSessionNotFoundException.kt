/*
 * Unchecked exception type carrying only a message, visible within this module.
 */
package com.zoho.creator.ui.base.session.exception

internal class ZCSessionNotFoundException(message: String) : RuntimeException(message)

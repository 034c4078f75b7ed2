package com.zoho.creator.framework.model.connection

/**
 * The form a connection's authorization is entered in, and whether it only renames the
 * authorizing account (true) or authorizes the connection.
 */
class ZCConnectionFormDataHolder(val zcConnectionForm: ZCConnectionForm, val isUpdateAuthNameForm: Boolean)

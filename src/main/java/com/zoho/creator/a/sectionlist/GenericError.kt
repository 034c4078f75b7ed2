package com.zoho.creator.a.sectionlist

/**
 * An error the dashboard shows as a plain message (no retry).
 */
class GenericError(val message: String) : ErrorData

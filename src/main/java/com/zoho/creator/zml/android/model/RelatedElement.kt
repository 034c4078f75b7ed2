package com.zoho.creator.zml.android.model

/**
 * An element of the page that is refreshed when a related form or report changes; id matches the
 * element's id or dspZmlId.
 */
class RelatedElement(val id: String?, val type: String?)

/*
 * Container row whose type code is chosen by the caller, with a top-row flag.
 */
package com.zoho.creator.zml.android.model

class PageRow(elementType: Int) : PageElementContainer(elementType) {

    var isTopRow: Boolean = false
}

/*
 * String ids that identify the page module, its activity and its fragment.
 */
package com.zoho.creator.ui.page.staterestoration

object PageStateRestorationUtil {

    const val MODULE_CODE = "page"
    const val ACTIVITY_PAGE = "1"
    const val FRAGMENT_ZML_PAGE = "1"

}

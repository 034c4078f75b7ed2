/*
 * Holds string keys for embedding components in pages, along with a request code and a saved-state
 * key.
 */
package com.zoho.creator.ui.page

object ZCPageConstants {
    
    const val KEY_ZC_LOAD_IN = "zc_LoadIn"
    const val KEY_ZC_MOBILEVIEW = "zc_mobileview"
    const val KEY_ZC_MOBILEVIEW_HEIGHT = "zc_mobileviewheight"
    const val KEY_LOAD_IN_CONTAINER_PREFIX = "embed-"
    const val KEY_DIV_CONTAINER_NAME = "name"
    
    const val REQUEST_CODE_ONLOAD_OPENURL = 50000
    
    const val SAVED_STATE_ZC_COMPONENT = "Saved Component"

}

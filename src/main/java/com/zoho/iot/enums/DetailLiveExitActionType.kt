/*
 * Lists the exit actions: scroll to a page, go back, or both.
 */
package com.zoho.iot.enums

enum class DetailLiveExitActionType{
    ScrollToPage,
    Back,
    ScrollToPageAndBack,
}

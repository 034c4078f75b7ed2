/*
 * Holds one page action: its type code, fixed at construction and defaulting to UNKNOWN, plus
 * mutable settings such as confirmation texts, parameters and function arguments that stay empty,
 * null or -1 until assigned.
 */
package com.zoho.creator.zml.android.model

@Suppress("MemberVisibilityCanBePrivate")
class PageAction(@ActionType val actionType: Int = UNKNOWN) {
    /**
     * Source retention only marks the parameter, so nothing checks the value at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionType

    var isExecuteAfterConfirmation = false
    var elementID: String = ""
    var customActionID: Long = -1
    var paramsMap = HashMap<String, String>()
    var confirmationMessage: String? = null
    var confirmButtonText: String? = null
    var cancelButtonText: String? = null
    var contentString: String? = null
    var functionArgs: String? = null

    companion object {
        const val SEARCH_QUERY_PARAM_KEY = "ZCPageSearchText"
        const val UNKNOWN = 200
        const val CUSTOM_FUNCTION = 201
        const val OPEN_FORM = 202
        const val OPEN_REPORT = 203
        const val OPEN_LINK = 204
        const val OPEN_PAGE = 205
        const val SHARE = 206
        const val SEARCH = 207
        const val EDIT_RECORD = 208
        const val DELETE_RECORD = 209
        const val DUPLICATE_RECORD = 210
    }
}

/*
 * Ways a conversation's comments can be laid out for display.
 */
package com.zoho.creator.framework.model.conversation

enum class ZCCommentDisplayType {
    THREADED_VIEW,

    COLLAPSED_VIEW,

    COMBINED_VIEW
}

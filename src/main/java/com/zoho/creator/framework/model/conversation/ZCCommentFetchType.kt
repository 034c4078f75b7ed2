/*
 * Which page of comments or replies a fetch targets.
 */
package com.zoho.creator.framework.model.conversation

enum class ZCCommentFetchType {
    DEFAULT,
    NEXT,
    PREVIOUS
}

/*
 * Three list kinds that the listener callbacks carry to say which comment list an event comes
 * from.
 */
package com.zoho.zohopulse.fragment

enum class CommentListType {
    COMMENT,
    ANSWER,
    PRIVATE_COMMENT
}

/*
 * A user mentioned in comment text, at an offset and length.
 */
package com.zoho.creator.framework.model.conversation

class ZCCommentMention(val user: ZCUser, val offset: Int, val length: Int)

package com.zoho.creator.framework.model.conversation

/**
 * @property displayValue Content to be shown from this comment
 */
class ZCCommentContent(val value: String) {
    /**
     * Null until something outside this class fills it in; value holds the raw text.
     */
    var displayValue: CharSequence? = null
    var mentions: List<ZCCommentMention>? = null
}

/*
 * Identifies a user by zuid, userId and a display name taken from the mail id, or empty when the
 * mail id is null. Equality and hashing use all three.
 */
package com.zoho.creator.framework.model.conversation

import java.util.Objects

class ZCUser @JvmOverloads constructor(val zuid: Long, val mailId: String?, val userId: Long = -1) {
    val displayName: String = mailId ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZCUser) return false
        return zuid == other.zuid
                && userId == other.userId
                && displayName == other.displayName
    }

    override fun hashCode(): Int {
        return Objects.hash(zuid, displayName, userId)
    }
}

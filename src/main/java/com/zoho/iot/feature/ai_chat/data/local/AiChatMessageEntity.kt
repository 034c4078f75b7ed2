/*
 * Room row for one chat message, with a two-way mapping to the domain ChatMessage; the role is
 * stored as its string value, and orgId is held only at this layer.
 */
package com.zoho.iot.feature.ai_chat.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zoho.iot.feature.ai_chat.domain.ChatMessage
import com.zoho.iot.feature.ai_chat.domain.ChatRole

@Entity(tableName = "ai_chat_messages")
data class AiChatMessageEntity(
    @PrimaryKey val id: String,
    val orgId: String,
    val role: String,
    val content: String,
    val createdTime: Long,
    val isError: Boolean = false
) {
    /**
     * Rows read back are always marked persistent and never loading, whatever they were when
     * saved.
     */
    fun toDomain() = ChatMessage(
        id = id,
        role = ChatRole.fromValue(role),
        content = content,
        createdTime = createdTime,
        isLoading = false,
        isPersistent = true,
        isError = isError
    )

    companion object {
        fun fromDomain(orgId: String, domain: ChatMessage) = AiChatMessageEntity(
            id = domain.id,
            orgId = orgId,
            role = domain.role.value,
            content = domain.content,
            createdTime = domain.createdTime,
            isError = domain.isError
        )
    }
}

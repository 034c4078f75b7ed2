/*
 * Gathers a user's identity, contact flags, permission flags and nested audit, profile and status
 * objects in one immutable value.
 */
package com.zoho.iot.models.commonModel

/**
 * No parameter is nullable, so every field, including the nested audit, profile and status
 * objects, must be given on construction.
 */
data class AssignUser(
    val category: Int,
    val confirm: Boolean,
    val created_by: CreatedBy,
    val created_time: CreatedTime,
    val edit_user_groups: Boolean,
    val edit_user_rules: Boolean,
    val email: String,
    val first_name: String,
    val full_name: String,
    val id: String,
    val image: String,
    val is_client_portal_user: Boolean,
    val is_portal_contact: Boolean,
    val is_primary_contact: Boolean,
    val last_name: String,
    val modified_by: ModifiedBy,
    val modified_time: ModifiedTime,
    val profile: Profile,
    val record_type: String,
    val user_mgmt_enabled: Boolean,
    val user_status: UserStatus
)

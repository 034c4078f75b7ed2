/*
 * Holds user details; isSelected and isChecked are separate flags, and both count in equality.
 */
package com.zoho.iot.models.commonModel

data class User(
    val id: String,
    val image: String,
    val name: String,
    val email: String,
    val isSelected: Boolean,
    val isChecked: Boolean
)

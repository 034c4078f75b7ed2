/*
 * Room projection mapping workspace columns onto named properties for app lists.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model

import androidx.room.ColumnInfo

/**
 * The two trailing flags default to false when this class is constructed directly in Kotlin.
 */
data class AppListWorkSpaceInfo(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo("is_install_app")
    val isInstallApp: Boolean,
    @ColumnInfo("is_c6_workspace")
    val isC6WorkSpace: Boolean,
    @ColumnInfo("ai_app_builder_enabled")
    val isAIAppCreationEnabled: Boolean = false,
    @ColumnInfo("is_multi_modal_supported")
    val isMultiModalSupported: Boolean = false
)

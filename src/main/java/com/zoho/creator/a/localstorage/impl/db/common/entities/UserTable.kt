/*
 * Room entity for one cached user per zuid. Profile fields are set at construction, and the
 * workspace and cache-state columns are assigned afterwards. Queries that say UserTable reach the
 * table named userTable because SQLite table names are case-insensitive.
 */
package com.zoho.creator.a.localstorage.impl.db.common.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "userTable"
)
data class UserTable (
    @PrimaryKey
    @ColumnInfo(name = "zuid")
    val zuid : String,

    @ColumnInfo(name = "email_id")
    val email_id : String?,

    @ColumnInfo(name = "mobile_number")
    val mobile_number : String?,

    @ColumnInfo(name = "full_name")
    val full_name : String,

    @ColumnInfo(name = "display_name")
    val display_name : String,

    @ColumnInfo(name = "gender")
    val gender : Int,

    @ColumnInfo(name = "country")
    val country : String?,

    @ColumnInfo(name = "language")
    val language : String?,

    @ColumnInfo(name = "timezone")
    val timezone : String?,
) {

    @ColumnInfo(name = "defaultWorkspaceId")
    var defaultWorkspaceId: String? = null

    @ColumnInfo(name = "myWorkSpaceId")
    var myWorkSpaceId: String? = null

    @ColumnInfo(name = "isC6Account", defaultValue = "0")
    var isC6Account: Boolean = false

    @ColumnInfo(name = "rowDataUpdatedTime", defaultValue = "-1")
    var rowDataUpdatedTime = -1L

    /**
     * The column default of -1 applies only to rows written by SQL that omits this column. Inserts
     * through this class store the field's own -1, which UserDao reads as no workspace list
     * cached.
     */
    @ColumnInfo(name = "workspaceListCacheLastUpdatedTime", defaultValue = "-1")
    var workspaceListCacheLastUpdatedTime = -1L
}

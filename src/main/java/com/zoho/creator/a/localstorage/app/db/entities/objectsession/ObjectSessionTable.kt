/*
 * Room entity for one object session: its id, an optional parent session id that chains sessions
 * together, the object data, and optional initial and saved state strings.
 */
package com.zoho.creator.a.localstorage.app.db.entities.objectsession

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = ObjectSessionTable.TABLE_NAME)
class ObjectSessionTable(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = false)
    val id: String,


    @ColumnInfo(name = "parent_obj_session_id")
    val parent_obj_session_id: String?,

    @ColumnInfo(name = "obj_data")
    val obj_data: String,

    @ColumnInfo(name = "initial_state")
    val initial_state: String?,

    @ColumnInfo(name = "saved_state")
    val saved_state: String?,
) {
    companion object{
        const val TABLE_NAME = "object_sessions"
    }
}

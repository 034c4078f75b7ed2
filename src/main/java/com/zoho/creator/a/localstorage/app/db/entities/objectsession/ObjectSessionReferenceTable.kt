package com.zoho.creator.a.localstorage.app.db.entities.objectsession

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Link table between an object session and a referrer; the same object can appear with many
 * (reference_type, reference_id) pairs.
 */
@Entity(tableName = "object_session_references")
data class ObjectSessionReferenceTable(
    @PrimaryKey(autoGenerate = true)
    val id:Int,

    @ColumnInfo(name = "obj_id")
    val obj_id: String,

    @ColumnInfo(name = "reference_type")
    val reference_type: Int,

    @ColumnInfo(name = "reference_id")
    val reference_id: String,
) {}

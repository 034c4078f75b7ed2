/*
 * When Room first creates the database file, runs the base callback, then hands the same database
 * to the legacy storage object's onCreate.
 */
package com.zoho.creator.a.localstorage.impl.db

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zoho.creator.a.RecordsDataBaseStorage

class DBCallback(
    private val context: Context,
    private val oldDbObj: RecordsDataBaseStorage
) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        oldDbObj.onCreate(db)
    }
}

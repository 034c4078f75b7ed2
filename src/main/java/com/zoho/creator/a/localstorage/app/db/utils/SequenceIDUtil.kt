/*
 * Seeds the zc_app_sequence table with one counter row for each of four names: object sessions,
 * app sessions, session intents and session fragments. addSequenceNumbers runs the four private
 * inserts in a fixed order, and each writes a name, a seq_prefix and a seq of 0. Each insert uses
 * CONFLICT_REPLACE, so a row that clashes on a unique key is replaced rather than causing an
 * error.
 */
package com.zoho.creator.a.localstorage.app.db.utils

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import androidx.sqlite.db.SupportSQLiteDatabase

internal object SequenceIDUtil {
    /**
     * Calling this again on a populated table resets any counter whose row is replaced back to 0.
     */
    fun addSequenceNumbers(database: SupportSQLiteDatabase) {
        addObjectSequenceNumbers(database)
        addAppSessionSequenceNumber(database)
        addAppSessionIntentSequenceNumber(database)
        addAppSessionFragmentSequenceNumber(database)
    }

    private fun addObjectSequenceNumbers(db: SupportSQLiteDatabase) {
        val contentValues = ContentValues().apply {
            put("name", "object_sessions")
            put("seq_prefix", "OBJ")
            put("seq", 0)
        }
        // CONFLICT_REPLACE deletes a conflicting row before inserting, so a stored seq is lost and
        // restarts at 0.
        db.insert("zc_app_sequence", SQLiteDatabase.CONFLICT_REPLACE, contentValues)
    }

    private fun addAppSessionSequenceNumber(db: SupportSQLiteDatabase) {
        val contentValues = ContentValues().apply {
            put("name", "app_sessions")
            put("seq_prefix", "SESSION")
            put("seq", 0)
        }
        db.insert("zc_app_sequence", SQLiteDatabase.CONFLICT_REPLACE, contentValues)
    }

    private fun addAppSessionIntentSequenceNumber(db: SupportSQLiteDatabase) {
        val contentValues = ContentValues().apply {
            put("name", "app_session_intents")
            put("seq_prefix", "INTENT")
            put("seq", 0)
        }
        db.insert("zc_app_sequence", SQLiteDatabase.CONFLICT_REPLACE, contentValues)
    }

    private fun addAppSessionFragmentSequenceNumber(db: SupportSQLiteDatabase) {
        val contentValues = ContentValues().apply {
            put("name", "app_session_intent_fragments")
            put("seq_prefix", "FRAG")
            put("seq", 0)
        }
        db.insert("zc_app_sequence", SQLiteDatabase.CONFLICT_REPLACE, contentValues)
    }
}

/*
 * Stores saved form state in a Room database, with one DAO accessor per kind of field value and
 * two more for field and subform record state. The companion keeps one lazily built instance.
 * Building it also registers callbacks with two session managers. Clearing all sessions in either
 * manager empties every table, and removing an object session deletes that session's subform
 * record state and field state. Queries are allowed on the main thread, and initializeDB only
 * forces the build.
 */
package com.zoho.creator.ui.form.localstorage

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.interfaces.ObjectSessionPersistenceCallback
import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.staterestoration.helper.StateRestorationPersistenceCallback
import com.zoho.creator.ui.form.staterestoration.db.dao.AddressFieldValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.FieldStateInfoDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.FileValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.MultiChoiceValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.NameFieldValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.PhoneNumberValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.SingleChoiceValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformFieldValueStateInfoDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformRecordStateInfoDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.TextFieldValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.URLFieldValueDao

/**
 * Room builds the concrete subclass through Room.databaseBuilder in getInstance, and callers reach
 * each group of tables through these abstract accessors.
 */
abstract class FormDataBase : RoomDatabase() {
    abstract fun fieldStateInfoDAO(): FieldStateInfoDAO
    abstract fun subformRecordStateInfoDAO(): SubformRecordStateInfoDAO
    abstract fun subformFieldValueStateInfoDAO(): SubformFieldValueStateInfoDAO
    abstract fun textFieldValueDAO(): TextFieldValueDAO
    abstract fun singleChoiceValueDAO(): SingleChoiceValueDAO
    abstract fun multiChoiceValueDAO(): MultiChoiceValueDAO
    abstract fun fileValueDAO(): FileValueDAO
    abstract fun addressFieldValueDAO(): AddressFieldValueDAO
    abstract fun nameFieldValueDAO(): NameFieldValueDAO
    abstract fun phoneNumberValueDAO(): PhoneNumberValueDAO
    abstract fun urlFieldValueDao(): URLFieldValueDao

    companion object {
        const val NO_VALUE = -1L
        /**
         * Volatile, so the unlocked first check in getInstance sees an instance that another
         * thread published inside the lock; null until the first getInstance call.
         */
        @Volatile
        private var formDB: FormDataBase? = null
        private const val DATABASE_NAME = "zohocreator.formdb"
        /**
         * Each override only calls super, so this callback adds nothing beyond Room's default
         * handling.
         */
        private val dbCallBack = object : Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
            }

            override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                super.onDestructiveMigration(db)
            }
        }

        /**
         * Returns the cached instance when one exists, and otherwise builds it inside a lock on
         * the companion. The instance is checked again inside the lock, so only one database is
         * built.
         */
        fun getInstance(context: Context): FormDataBase {
            // Fast path once the database exists, which avoids taking the lock on every call.
            if (formDB != null) {
                return formDB!!
            }
            synchronized(this) {
                if (formDB != null) {
                    return formDB!!
                }
                // The application context keeps the database from holding on to the passed
                // context, and allowMainThreadQueries stops Room from throwing when a DAO is
                // called on the UI thread.
                formDB = Room.databaseBuilder(context.applicationContext, FormDataBase::class.java, DATABASE_NAME).allowMainThreadQueries().addCallback(
                    dbCallBack).build()
                // Registers the session callbacks once, with the single build above.
                registerSessionManagementCallBack()
            }
            return formDB!!
        }

        /**
         * Runs only inside the lock right after the build, so formDB is already set when any of
         * these callbacks fire.
         */
        private fun registerSessionManagementCallBack() {
            SessionManagement.registerCallback(object : StateRestorationPersistenceCallback {

                // Removing fragment IDs leaves the tables untouched; only a full session clear
                // wipes data through this manager.
                override fun onFragmentIDRemoved(fragmentId: String) {
                }

                override fun onFragmentIDsRemoved(fragmentIdList: List<String>) {
                }

                // clearAllTables empties every table in this database, not just the tables for one
                // session.
                override fun onSessionsCleared() {
                    formDB?.clearAllTables()
                }
            })
            ObjectSessionManagement.registerCallback(object : ObjectSessionPersistenceCallback {
                override fun onObjectIDRemoved(objectId: String) {
                    clearSession(objectId)
                }

                // Clears each object session in turn; an empty list does nothing.
                override fun onObjectIDsRemoved(objectIdList: List<String>) {
                    for (objectId in objectIdList) {
                        clearSession(objectId)
                    }
                }

                override fun onObjectSessionsCleared() {
                    formDB?.clearAllTables()
                }
            })
        }

        /**
         * Deletes the subform record state and then the field state stored under the given session
         * ID. It does nothing if the database has not been built yet.
         */
        internal fun clearSession(sessionObjectId:String) {
            formDB?.let {
                it.subformRecordStateInfoDAO().clearSubformRecordStateInfoBySession(sessionObjectId)
                it.fieldStateInfoDAO().clearFieldStateInfoBySession(sessionObjectId)
            }
        }

        /**
         * Builds the database ahead of time, so later getInstance calls take the unlocked path.
         */
        fun initializeDB(context: Context) {
            getInstance(context)
        }
    }
}

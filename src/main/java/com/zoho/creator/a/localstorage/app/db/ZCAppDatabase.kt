package com.zoho.creator.a.localstorage.app.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zoho.creator.a.localstorage.app.db.dao.common.AppSequenceDao
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionDao
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionReferenceDao
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsDao
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsFragmentsDao
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsIntentsDao
import com.zoho.creator.a.localstorage.app.db.utils.SequenceIDUtil

import java.util.concurrent.locks.ReentrantLock

/**
 * Room database for app sessions, object sessions and their sequence counters, shared as one
 * lazily built singleton. Clearing sessions holds sessionClearLock while it deletes every session
 * row and resets four counters in one transaction. It then reloads the ID generator so its
 * in-memory counters match the reset table. Queries are allowed on the main thread, so these
 * blocking calls can run there. A creation callback seeds sequence rows, and they are seeded again
 * after a destructive migration.
 */
abstract class ZCAppDatabase : RoomDatabase() {
    /**
     * Shared with AppSequenceIDGenerator, which throws instead of issuing IDs while this is held.
     */
    internal val sessionClearLock: ReentrantLock = ReentrantLock()
    abstract fun objectSessionDao(): ObjectSessionDao
    abstract fun appSessionsDao(): AppSessionsDao
    abstract fun appSessionIntentsDao(): AppSessionsIntentsDao

    abstract fun appSessionFragmentsDao(): AppSessionsFragmentsDao
    abstract fun objectSessionReferenceDao(): ObjectSessionReferenceDao
    abstract fun appSequenceDao(): AppSequenceDao?
    val appSequenceIDGenerator: AppSequenceIDGenerator? by lazy { getAppSequenceIDGenerator(this) }

    /**
     * If the transaction throws, reInit is skipped and the lock is still released.
     */
    fun clearAllSessions() {
        sessionClearLock.lock()
        try {
            runInTransaction(Runnable { this.clearAllSessionsInternal() })
            // Must follow the transaction, so the reload sees the reset values rather than old
            // ones.
            appSequenceIDGenerator!!.reInit()
        } finally {
            sessionClearLock.unlock()
        }
    }

    /**
     * All four deletes and resets are committed or rolled back together by runInTransaction.
     */
    private fun clearAllSessionsInternal() {
        appSessionsDao()!!.removeAllSession()
        objectSessionReferenceDao().removeAllReferences()
        objectSessionDao().removeAllObjectSessions()
        appSequenceDao()!!.resetSequenceNumber("object_sessions")
        appSequenceDao()!!.resetSequenceNumber("app_sessions")
        appSequenceDao()!!.resetSequenceNumber("app_session_intents")
        appSequenceDao()!!.resetSequenceNumber("app_session_intent_fragments")
    }

    companion object {
        private const val LOG_TAG = "ZC App Database"
        private const val DATABASE_NAME = "zohocreator.appdb"
        @Volatile
        private lateinit var singleton: ZCAppDatabase
        fun getRoomDatabase(context: Context): ZCAppDatabase {
            // Lock-free fast path; @Volatile makes a finished assignment visible to other threads.
            if (::singleton.isInitialized) return singleton

            synchronized(this) {
                // Checked again inside the lock so two racing first callers build only one
                // instance.
                if (!::singleton.isInitialized) {
                    // The application context keeps the singleton from holding on to an activity.
                    val applicationContext: Context? = context.getApplicationContext()
                    val databaseBuilder = Room.databaseBuilder<ZCAppDatabase>(
                        applicationContext!!,
                        ZCAppDatabase::class.java, DATABASE_NAME
                    ).allowMainThreadQueries()
                    addDatabaseCallback(databaseBuilder)
                    // Moving up from schema version 1 drops and recreates the tables instead of
                    // migrating them, which sends the flow through onDestructiveMigration.
                    databaseBuilder.fallbackToDestructiveMigrationFrom(0x1)
                    singleton = databaseBuilder.build()
                }
            }
            return singleton
        }

        private fun addDatabaseCallback(databaseBuilder: RoomDatabase.Builder<ZCAppDatabase>) {
            // Sequence numbers are seeded on creation and again after a destructive migration
            databaseBuilder.addCallback(object : RoomDatabase.Callback() {
                // Set by onDestructiveMigration and never cleared, so every later onOpen on this
                // callback seeds the sequence rows again.
                private var isDestructed = false

                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    SequenceIDUtil.addSequenceNumbers(db)
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    if (isDestructed) {
                        SequenceIDUtil.addSequenceNumbers(db)
                    }
                }

                override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                    super.onDestructiveMigration(db)
                    isDestructed = true
                }
            })
        }

        private fun getAppSequenceIDGenerator(appDatabase: ZCAppDatabase?): AppSequenceIDGenerator? {
            val appSequenceIDGenerator = AppSequenceIDGenerator(appDatabase!!)
            // Loads the counters before the first ID request; the lazy property calls this on
            // first access.
            appSequenceIDGenerator.initGenerator()
            return appSequenceIDGenerator
        }
    }
}

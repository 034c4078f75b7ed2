/*
 * Hands out string IDs per table by adding a prefix to a counter that goes up on each call.
 * Prefixes and last values are read from the sequence table into memory, and each new value is
 * written back at once. The database shares its sessionClearLock with this class. While that lock
 * is held, ID requests fail rather than wait, and reInit reloads the counters after the reset.
 */
package com.zoho.creator.a.localstorage.app.db

import com.zoho.creator.a.localstorage.app.db.dao.common.AppSequenceDao
import com.zoho.creator.ui.base.session.ObjectSessionManagement

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock

class AppSequenceIDGenerator(appDatabase: ZCAppDatabase) {
    private val sessionClearLock: ReentrantLock? = appDatabase.sessionClearLock
    /**
     * Keyed by table name; a repeated name in the loaded rows overwrites the earlier entry.
     */
    private val tableHashMap: MutableMap<String?, SequenceInfo?>? = LinkedHashMap<String?, SequenceInfo?>()
    private val sequenceDao: AppSequenceDao?

    init {
        sequenceDao = appDatabase.appSequenceDao()
    }

    /**
     * Clearing first drops entries for tables no longer in the sequence table before reloading.
     */
    fun reInit() {
        tableHashMap!!.clear()
        initGenerator()
        ObjectSessionManagement.performActionsAfterStateReInit()
    }

    fun initGenerator() {
        // Only tables present in the sequence table get an entry; asking for any other name fails
        // at the map lookup.
        for (info in sequenceDao!!.getAllInfo()!!) {
            val sequenceInfo = SequenceInfo(info!!.seq_prefix, AtomicInteger(info.seq))
            tableHashMap!!.put(info.name, sequenceInfo)
        }
    }

    // Callers take turns, so the lock below is seen held only by clearAllSessions, never by
    // another call here.
    @Synchronized
    fun incrementAndGetNextId(tableName: String): String {
        if (sessionClearLock!!.isLocked()) {
            throw IllegalStateException("Cannot generate new IDs when session clear is in progress.")
        }
        sessionClearLock.lock()
        try {
            // An unknown table name makes this throw a NullPointerException.
            val info = tableHashMap!!.get(tableName)!!
            val nextVal = info.incrementer.incrementAndGet()
            saveIncrementInTable(tableName, info.incrementer)
            // For example, prefix "p" with stored value 7 returns "p8" and saves 8.
            return info.prefix + nextVal
        } finally {
            sessionClearLock.unlock()
        }
    }

    private fun saveIncrementInTable(tableName: String?, atomicInteger: AtomicInteger?) {
        sequenceDao!!.updateSequenceNumber(tableName!!, atomicInteger!!.get())
    }

    private class SequenceInfo(val prefix: String, val incrementer: AtomicInteger)
}

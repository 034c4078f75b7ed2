/*
 * Stamps a last sync attempt time onto stored exception rows, sending nonfatal rows to the
 * nonfatal DAO and crashes to the crash DAO.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB

/**
 * Any other exception type falls into the empty else branch, so no rows are updated and nothing is
 * logged.
 */
internal suspend fun updatePreviousTimestampToDatabase(
    db: AppticsDB,
    crashType: ExceptionManagerImpl.ExceptionType,
    rowIds: ArrayList<Int>,
    lastAttemptTime: Long
) = when (crashType) {
    ExceptionManagerImpl.ExceptionType.NONFATAL -> {
        db.nonFatalDao.updatePreviousSyncTime(rowIds, lastAttemptTime)
        DebugLogger.debug("AppticsCrashTracker - Updated the last attempt time for rows: $rowIds")
    }
    ExceptionManagerImpl.ExceptionType.CRASH -> {
        db.crashDao.updatePreviousSyncTime(rowIds, lastAttemptTime)
        DebugLogger.debug("AppticsCrashTracker - Updated the last attempt time for rows: $rowIds")
    }
    else -> {}
}

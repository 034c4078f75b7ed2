/*
 * Fetches the crash stats rows for the given row ids from the database.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

internal suspend fun getCrashesByRowIds(
    db: AppticsDB,
    rowIds: ArrayList<Int>
): List<CrashStats> {
    return db.crashDao.getCrashes(rowIds)
}

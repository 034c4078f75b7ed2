package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

/**
 * Lambda to retrieve cached host application exception data for processing
 */

internal class NextCrashLambda(
    private val crashGroup: ExceptionGroups,
) {
    /**
     * Fetches one cached crash for the group's device, user and firstAttemptTimestamp, passing 0
     * for the third filter. Returns null when no row matches.
     */
    suspend operator fun invoke(db: AppticsDB): CrashStats? =
        db.getCrashDao().getCrash(crashGroup.deviceRowId,
            crashGroup.userRowId, 0, crashGroup.firstAttemptTimestamp)

}

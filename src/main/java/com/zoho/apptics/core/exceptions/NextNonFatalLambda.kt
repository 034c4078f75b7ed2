package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.AppticsDB

/**
 * Lambda to retrieve cached non-fatal exception data for processing
 */
internal class NextNonFatalLambda(
    private val nonFatalGroup: ExceptionGroups,
) {

    /**
     * Same lookup as the crash case but on the non-fatal table. Null means no stored non-fatal
     * matches this group.
     */
    suspend operator fun invoke(db: AppticsDB): NonFatalStats? =
        db.getNonFatalDao().getNonFatal(nonFatalGroup.deviceRowId,
            nonFatalGroup.userRowId, 0, nonFatalGroup.firstAttemptTimestamp)

}

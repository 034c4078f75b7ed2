/*
 * Forwards each progress value unchanged to the onProgressChanges callback.
 */
package com.zoho.zohopulse.audioRecord.ui

internal class ProgressChangeListener(private val onProgressChanges:(Int)->Unit):(Int)->Unit {
    override fun invoke(progress: Int) {
        onProgressChanges(progress)
    }

}

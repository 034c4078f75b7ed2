/*
 * Receives the non-empty name confirmed in the rename dialog.
 */
package com.zoho.zohopulse.audioRecord.renameAduioFile

interface RenameCallBackFromDialog {
    fun renameValue(name: String?)
}

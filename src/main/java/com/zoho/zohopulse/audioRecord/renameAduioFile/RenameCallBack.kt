/*
 * Receives the outcome of the asynchronous rename request in RenameAudioFile.
 */
package com.zoho.zohopulse.audioRecord.renameAduioFile

interface RenameCallBack {
    fun onRenameSuccess(fileName: String?)
    fun onFailure()
}

/*
 * Stateless singleton that builds a new AudioRecordView from each Context passed, fitting any
 * (Context) -> AudioRecordView parameter.
 */
package com.zoho.zohopulse.audioRecord.ui

import android.content.Context
import com.zoho.zohopulse.audioRecord.equalizer.AudioRecordView

internal object CustomViewEqualizerFactory : (Context) -> AudioRecordView {
    override fun invoke(context: Context): AudioRecordView {
        return AudioRecordView(context)
    }
}

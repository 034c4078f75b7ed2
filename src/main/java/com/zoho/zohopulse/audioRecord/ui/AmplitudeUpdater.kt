/*
 * Wraps a fixed amplitude as a function that pushes that value into an AudioRecordView.
 */
package com.zoho.zohopulse.audioRecord.ui

import com.zoho.zohopulse.audioRecord.equalizer.AudioRecordView

internal class AmplitudeUpdater(private val amplitude:Int):(AudioRecordView)->Unit {
    override fun invoke(view: AudioRecordView) {
        //update view with [amplitude]
        view.update(amplitude)
    }
}

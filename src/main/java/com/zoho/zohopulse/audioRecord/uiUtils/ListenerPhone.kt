/*
 * Turns telephony call states into one boolean for the callback given at construction. Ringing and
 * off-hook both send true, idle sends false, and any other state sends nothing. The caller must
 * pass each call-state event to onCallStateChanged. incomingNumber is never read, and an exception
 * from the callback is printed and not passed on.
 */
package com.zoho.zohopulse.audioRecord.uiUtils

import android.telephony.TelephonyManager
import com.zoho.zohopulse.commonUtils.PrintStackTrack

class ListenerPhone( private  val  onPhoneStateListening: (Boolean) -> Unit)  {

    private fun setPlayWhenReady(isUserPhoneRinging: Boolean) {
        try {
            onPhoneStateListening(isUserPhoneRinging)
        }catch (e:Exception)
        {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun onCallStateChanged(state: Int, incomingNumber: String) {
        // A call that rings and is then answered sends true twice in a row, so the callback must
        // allow repeated values.
        when (state) {

            TelephonyManager.CALL_STATE_IDLE -> {
                try {
                    setPlayWhenReady(false)
                }catch (e:Exception)
                {
                    PrintStackTrack.printStackTrack(e)
                }
            }

            TelephonyManager.CALL_STATE_OFFHOOK -> {
                try {
                    setPlayWhenReady(true)
                }catch (e:Exception)
                {
                    PrintStackTrack.printStackTrack(e)
                }
            }

            TelephonyManager.CALL_STATE_RINGING -> {
                try {
                    setPlayWhenReady(true)
                }catch (e:Exception)
                {
                    PrintStackTrack.printStackTrack(e)
                }
            }

            else -> {}
        }
    }
}

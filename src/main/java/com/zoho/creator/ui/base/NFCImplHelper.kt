/*
 * Routes NFC tags to the owning activity while it is in front, using NFC foreground dispatch.
 * initialize builds the pending intent, the NDEF filter and the NfcF tech list, then looks up the
 * adapter. It must run before the resume and focus callbacks, which do nothing while the adapter
 * is null. The activity forwards its pause, resume and focus changes so that dispatch turns on and
 * off with its visibility.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.tech.NfcF

/**
 * Helper class for Near Field Communication
 */
class NFCImplHelper(private val activity: ZCBaseActivity) {

    private var mNfcAdapter: NfcAdapter? = null
    private var pendingIntent: PendingIntent? = null
    private var techListsArray: Array<Array<String>>? = null
    private var intentFiltersArray: Array<IntentFilter>? = null

    fun initialize() {
        try {
            // SINGLE_TOP makes a tag intent reach the running activity instead of a new one, and
            // FLAG_MUTABLE lets the system add the tag extras.
            pendingIntent = PendingIntent.getActivity(activity, 0, Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE)
            val filter = IntentFilter("android.nfc.action.NDEF_DISCOVERED")
            filter.addDataType("*/*")
            intentFiltersArray = arrayOf(filter)
            techListsArray = arrayOf(arrayOf(NfcF::class.java.name))
            mNfcAdapter = NfcAdapter.getDefaultAdapter(activity)
        } catch (e: Exception) {

        }
    }

    fun onPauseCallback() {
        try {
            if (null != mNfcAdapter) {
                mNfcAdapter!!.disableForegroundDispatch(activity)
            }
        } catch (e: Exception) {

        }
    }

    fun onResumeCallback() {
        try {
            if (mNfcAdapter != null) {
                mNfcAdapter!!.enableForegroundDispatch(activity, pendingIntent, intentFiltersArray, techListsArray)
            }
        } catch (e: Exception) {
        }
    }

    fun onWindowFocusChangedCallback(hasFocus: Boolean) {
        try {
            if (hasFocus) {
                if (mNfcAdapter != null) {
                    mNfcAdapter!!.enableForegroundDispatch(activity, pendingIntent, intentFiltersArray, techListsArray)
                }
            } else {
                if (mNfcAdapter != null) {
                    mNfcAdapter!!.disableForegroundDispatch(activity)
                }
            }
        } catch (e: Exception) {

        }
    }
}

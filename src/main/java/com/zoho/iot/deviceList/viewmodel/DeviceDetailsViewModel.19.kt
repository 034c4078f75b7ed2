package com.zoho.iot.deviceList.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch

class DeviceDetailsViewModel : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    /**
     * The first call on each channel sends "subscribe" and every later call sends "resubscribe".
     * WMS and the business card keep separate flags.
     */
    private var isFirstWmsSubscribe = true
    private var isFirstBusinessCardSubscribe = true
    fun subscribeBusinessCard() {
        val tempBsPskey =
            "IO_${IOTDelegate.appRoute?.APP_ID}_bc_${uiState.value.module.api_name}_${uiState.value.recordId}"
        setState { copy(bsPskey = tempBsPskey) }
        wmsBusinessCardConnect(tempBsPskey)
    }

    private fun subscribeLiveBusinessCard() {
        // Ticks every 30 seconds for 50 minutes
        val timer = object : CountDownTimer(3000000L, 30000L) {
            // Each tick launches its own coroutine, so a tick slower than 30 seconds can overlap
            // the next.
            override fun onTick(millisUntilFinished: Long) {
                viewModelScope.launch {
                    liveBusinessCardTick()
                }
            }

            override fun onFinish() {}
        }
        timer.start()
    }

    // user subscribing code on WMS
    fun subscribeTimer() {
        val pskey =
            "IO_${IOTDelegate.appRoute?.APP_ID}_me_${uiState.value.module.api_name}_${uiState.value.recordId}"
        wmsConnect(pskey)
    }

    fun wmsConnect(pskey: String) {
        // The operation is picked and the flag flipped before launching, so two quick calls still
        // give "subscribe" and then "resubscribe". The shared wmsConfig.opr is overwritten as
        // well, so it holds the latest call from either channel.
        val operation = if (isFirstWmsSubscribe) {
            IOTDelegate.wmsConfig.opr = "subscribe"
            isFirstWmsSubscribe = false
            "subscribe"
        } else {
            IOTDelegate.wmsConfig.opr = "resubscribe"
            "resubscribe"
        }
        Log.e("businessCard", "wms connect ${IOTDelegate.wmsConfig.opr}")
        viewModelScope.launch {
            wmsConnectBlock(pskey, this@DeviceDetailsViewModel, operation)
        }
    }

    fun wmsBusinessCardConnect(pskey: String) {
        val operation = if (isFirstBusinessCardSubscribe) {
            IOTDelegate.wmsConfig.opr = "subscribe"
            isFirstBusinessCardSubscribe = false
            "subscribe"
        } else {
            IOTDelegate.wmsConfig.opr = "resubscribe"
            "resubscribe"
        }
        Log.e("businessCard", "wmsBusinessCardConnect ${IOTDelegate.wmsConfig.opr}")
        viewModelScope.launch {
            wmsBusinessCardConnectBlock(pskey, this@DeviceDetailsViewModel, operation)
        }
    }

}

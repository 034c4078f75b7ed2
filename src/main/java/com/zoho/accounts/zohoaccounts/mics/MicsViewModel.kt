package com.zoho.accounts.zohoaccounts.mics

import androidx.lifecycle.ViewModel

/**
 * Hands the notice to be shown from MicsPayLoadData to the dialog that shows it.
 */
internal class MicsViewModel : ViewModel() {
    lateinit var micsPayLoadData: MicsPayLoadData
}

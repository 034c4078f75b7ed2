package com.zoho.creator.ui.form.scanner

import android.app.Activity
import android.os.Bundle

/**
 * Stand-in for the QR / bar code scanner screen (a camera device feature; its screen is not in the
 * tree): it closes at once with no scan result, so the field keeps its value.
 */
class ScannerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}

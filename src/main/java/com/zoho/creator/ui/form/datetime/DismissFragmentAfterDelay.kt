/*
 * Suspends for 300 milliseconds, then dismisses the given bottom sheet fragment.
 */
package com.zoho.creator.ui.form.datetime

import kotlinx.coroutines.delay

suspend fun dismissFragmentAfterDelay(fragment: DateTimeBottomSheetFragment) {
    delay(300)
    fragment.dismiss()
}

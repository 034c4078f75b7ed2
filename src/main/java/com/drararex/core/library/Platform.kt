/*
 * Describes the device as "Android" followed by its SDK API level number.
 */
package com.drararex.core.library

import android.os.Build

class Platform {
    val platform: String = "Android ${Build.VERSION.SDK_INT}"
}

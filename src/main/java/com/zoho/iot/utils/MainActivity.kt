/*
 * Activity that sets SampleClass as its whole Compose content during onCreate.
 */
package com.zoho.iot.utils

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SampleClass()
        }
    }
}

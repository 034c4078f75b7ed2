package com.zoho.iot.base

import androidx.appcompat.app.AppCompatActivity

/** Base of the program's view-based activities (see utils/DataBindingActivity). */
abstract class BaseActivity : AppCompatActivity()

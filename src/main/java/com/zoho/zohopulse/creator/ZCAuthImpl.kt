/*
 * Declares a class that only keeps the nullable Context passed to its constructor.
 */
package com.zoho.zohopulse.creator

import android.content.Context

class ZCAuthImpl(private var context: Context?) {}

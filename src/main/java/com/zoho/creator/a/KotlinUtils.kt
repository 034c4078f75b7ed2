/*
 * Finds the view on first access without locking, and reading it before the layout is set caches
 * null.
 */
package com.zoho.creator.a

import android.app.Activity
import android.view.View
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

fun <ViewT : View> Activity.bindView(idRes: Int): Lazy<ViewT> = lazy(LazyThreadSafetyMode.NONE) { findViewById<ViewT>(idRes) }

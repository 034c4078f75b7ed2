/*
 * A RecyclerView that also implements IView; JvmOverloads provides the constructors for building
 * it in code or inflating it from XML.
 */
package com.zoho.creator.zml.android.util.recyclerview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.zml.android.util.IView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs), IView

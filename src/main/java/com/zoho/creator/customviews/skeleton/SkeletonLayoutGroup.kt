package com.zoho.creator.customviews.skeleton

import android.content.Context
import android.util.AttributeSet

/**
 * Written for this build from its callers: a skeleton container that subclasses fill with a
 * whole placeholder screen (several cards) that pulses as one.
 */
open class SkeletonLayoutGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SkeletonLayout(context, attrs)

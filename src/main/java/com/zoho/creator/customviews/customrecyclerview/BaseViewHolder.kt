/*
 * Open, concrete holder that only passes its item view to CustomBaseViewHolderWithoutSwipe.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View

open class BaseViewHolder @JvmOverloads constructor(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView)

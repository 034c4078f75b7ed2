/*
 * Abstract holder base that only passes its item view up to DefaultCustomBaseViewHolder.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View

abstract class CustomBaseViewHolderWithoutSwipe @JvmOverloads constructor(itemView: View) : DefaultCustomBaseViewHolder(itemView)

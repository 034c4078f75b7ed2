/*
 * A view holder for header and footer rows, built on the base without swipe.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View

class HeaderFooterViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView)

/*
 * Holds references to a group header row's title text view, notifier icon and title layout in the
 * record list. All three start null until the code that creates the holder assigns them.
 */
package com.zoho.creator.ui.report.base.quickview

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.ui.base.ZCCustomTextView

internal class RecordListAdapterHeaderViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
    var groupHeaderTextView: ZCCustomTextView? = null

    var groupHeaderNotifier: AppCompatImageView? = null

    var titleLayout: LinearLayout? = null
}

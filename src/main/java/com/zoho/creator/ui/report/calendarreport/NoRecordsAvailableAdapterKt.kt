/*
 * Shows a single fixed-height message row in a header/footer recycler adapter. The text is kept in
 * a field and copied into the row only when it is bound, so call setNoRecordsText before binding,
 * or rebind after changing it.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractHeaderFooterRecyclerViewAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The list under the month grid when the selected day has no records: one row, height pixels
 * tall, with the no-records message in its middle (the grid itself is the list's header).
 */
class NoRecordsAvailableAdapterKt(private val context: Context, private val height: Float) :
    AbstractHeaderFooterRecyclerViewAdapter<NoRecordsAvailableAdapterKt.NoRecordsViewHolder>() {

    class NoRecordsViewHolder(val textView: ZCCustomTextView) : CustomBaseViewHolderWithoutSwipe(textView)

    /**
     * Empty until setNoRecordsText is called, so the row shows no text by default.
     */
    private var noRecordsText: String = ""

    fun setNoRecordsText(noRecordsText: String) {
        this.noRecordsText = noRecordsText
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): NoRecordsViewHolder {
        val textView = ZCCustomTextView(context)
        // toInt drops the fraction, so a height of 120.7 gives a 120-pixel row.
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        textView.gravity = Gravity.CENTER
        return NoRecordsViewHolder(textView)
    }

    /**
     * Always one row, whatever the text.
     */
    override fun getChildAdapterItemCount() = 1

    /**
     * Payloads are ignored, and every bind writes the whole text.
     */
    override fun onBindContentViewHolder(holder: NoRecordsViewHolder, position: Int, payloads: List<Any>) {
        onBindContentViewHolder(holder, position)
    }

    override fun onBindContentViewHolder(holder: NoRecordsViewHolder, position: Int) {
        holder.textView.text = noRecordsText
    }

    override fun getItemViewTypeForContent(position: Int) = 0
}

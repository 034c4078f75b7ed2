/*
 * Shows an approval history as a stack of card rows in a list, one row per ZCRecordApprovalHistory
 * entry. The init block reads the screen density and a LayoutInflater. getView uses both to
 * inflate or reuse a row, pad it, choose a card background and divider by the row's place in the
 * list, and fill in its texts. Each time string passes through get12Hours before display, and the
 * action string picks the label, the icon and its color. The list is held both by the ArrayAdapter
 * base, which supplies count, and by the constructor property, which getView indexes directly.
 */
package com.zoho.creator.a.approval

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The list must be non-null at construction because it is forced with !! when handed to the base
 * adapter; the same reference is read by position in getView.
 */
class ApprovalHistoryAdapter(private val mContext: Context, private var recordApprovalHistoryList: List<ZCRecordApprovalHistory>?) : ArrayAdapter<ZCRecordApprovalHistory>(mContext, 0, recordApprovalHistoryList!!) {
    private val inflator: LayoutInflater
    /**
     * Screen density from init, used to turn 16 dp of padding into pixels, so at density 2.0 each
     * side gets 32 px.
     */
    private val dip: Float
    override fun getViewTypeCount(): Int {
        return 4
    }

    /**
     * Gives 0 when there is at most one item; otherwise position 1 is type 1, the last position is
     * type 2 and every other position is type 3. With two items, position 1 is both the second and
     * the last row, and it returns 1 because that check comes first.
     */
    override fun getItemViewType(position: Int): Int {
        if (count > 1) {
            return if (position == 1) {
                1
            } else if (position == count - 1) {
                2
            } else {
                3
            }
        }
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // A recycled row is reused as it is, so every property set below is rewritten on each
        // call, not only when the row is inflated.
        var rowView = convertView ?: inflator.inflate(R.layout.list_item_approver_history, null,
                false) as LinearLayout
        rowView.setPadding(
                (16 * dip).toInt(), (16 * dip).toInt(), (16 * dip).toInt(), (16 * dip).toInt())
        val divider = rowView.findViewById<View>(R.id.divider)
        // The background shapes fit the rows into one card: a lone item gets the single-item
        // shape, and first, last and middle rows each get their own shape. The divider shows under
        // every row except the last, and it is hidden when there is only one row.
        if (count == 1) {
            divider.visibility = View.GONE
            rowView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context,
                    R.drawable.approval_history_card_item_bg_for_single_item,
                    R.color.nine_percent_white)
        } else {
            if (position == 0) {
                rowView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context,
                        R.drawable.approval_history_card_item_bg_for_first_item,
                        R.color.nine_percent_white)
                divider.visibility = View.VISIBLE
            } else {
                if (position == count - 1) {
                    rowView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context,
                            R.drawable.approval_history_card_item_bg_for_last_item,
                            R.color.nine_percent_white)
                    divider.visibility = View.GONE
                } else {
                    rowView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context,
                            R.drawable.approval_history_card_item_bg_for_center_item,
                            R.color.nine_percent_white)
                    divider.visibility = View.VISIBLE
                }
            }
        }
        val day = rowView.findViewById<View>(R.id.approvalHistoryDay) as ZCCustomTextView
        val time = rowView.findViewById<View>(R.id.approvalHistoryTime) as ZCCustomTextView
        val mailId = rowView.findViewById<View>(R.id.approvalHistoryMailId) as ZCCustomTextView
        val comment = rowView.findViewById<View>(R.id.approvalHistoryComment) as ZCCustomTextView
        val approvedByTextView = rowView.findViewById<View>(R.id.approved_by_string) as ZCCustomTextView

        val statusIcon = rowView.findViewById<View>(R.id.approval_status_indicator) as ZCCustomTextView

        val recordApprovalHistory = recordApprovalHistoryList!![position]
        day.text = recordApprovalHistory.displayPeriod
        time.text = get12Hours(recordApprovalHistory.displayTime)
        // Action names match without regard to case, and each match sets the by-label, the icon
        // glyph and the icon color together.
        if (recordApprovalHistory.action.equals("approved", ignoreCase = true)) {
            approvedByTextView.text = context.getString(R.string.approval_message_approvedby)
            statusIcon.text = context.getString(R.string.icon_completed)
            statusIcon.setTextColor(-0xb3269c)
        } else if (recordApprovalHistory.action.equals("rejected", ignoreCase = true)) {
            approvedByTextView.text = context.getString(R.string.approval_message_rejectedby)
            statusIcon.text = context.getString(R.string.icon_denied)
            statusIcon.setTextColor(-0xc4d0)
        } else if (recordApprovalHistory.action.equals("recalled", ignoreCase = true)) {
            approvedByTextView.text = context.getString(R.string.approval_message_recalledby)
            statusIcon.text = context.getString(R.string.icon_recall)
            statusIcon.setTextColor(-0x837d70)
        }
        // Comments must be non-null here. Text that trims to empty, such as only spaces, hides the
        // comment view, and the text is set either way.
        val commentMessage = recordApprovalHistory.comments!!
        if (commentMessage.trim { it <= ' ' } == "") {
            comment.visibility = View.GONE
        } else {
            comment.visibility = View.VISIBLE
        }
        comment.text = recordApprovalHistory.comments
        mailId.text = recordApprovalHistory.approvedBy
        return rowView
    }

    // Converts an "HH:mm" time into 12-hour form with an AM/PM label.
    private fun get12Hours(time: String?): String {
        // Expects at least five characters with a two-digit hour first; a shorter string or a
        // non-numeric hour throws. Hours above 12 drop 12, so 14:30 becomes 2:30 with the PM
        // label; 00:05 becomes 12:05 AM, and 12:45 stays 12:45 PM.
        val hours = time!!.substring(0, 2)
        var hourValue = Integer.parseInt(hours)
        if (hourValue > 12) {
            hourValue -= 12
            val minutes = time.substring(2, 5)
            return hourValue.toString() + minutes + " " + context.getString(R.string.calendar_label_pm)
        } else if (hourValue == 0) {
            val minutes = time.substring(2, 5)
            return "12" + minutes + " " + context.getString(R.string.calendar_label_am)
        } else if (hourValue == 12) {
            val minutes = time.substring(2, 5)
            return "12" + minutes + " " + context.getString(R.string.calendar_label_pm)
        } else {
            // Hours 1 to 11 keep their text as given, leading zero included, so 09:15 shows as
            // 09:15 with the AM label.
            val display = time.substring(0, 5)
            return "$display " + context.getString(R.string.calendar_label_am)
        }
    }

    init {
        // Both values are set once here, before any getView call can use them.
        dip = context.resources.displayMetrics.density
        inflator = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}

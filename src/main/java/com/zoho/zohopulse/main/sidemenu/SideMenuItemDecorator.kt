/*
 * Draws a thin horizontal divider under side menu rows in a RecyclerView and decides for each row
 * whether a line appears and where it starts. For each child view tagged with its ViewHolder, the
 * holder's adapter position picks the matching SideMenuModel from arrayList. That model's
 * showLine, type and isCollapsed values then choose the divider's left edge. One drawable is
 * shared by all rows, and any exception while drawing is caught and logged.
 */
package com.zoho.zohopulse.main.sidemenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Barrier
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.viewutils.CustomTextView
import java.util.ArrayList

class SideMenuItemDecorator(
    val context: Context,
    var arrayList: ArrayList<SideMenuModel>
) : DividerItemDecoration(context, LinearLayout.VERTICAL) {
    /**
     * Loaded once from list_bottom_line; the !! throws at construction if the resource resolves to
     * null.
     */
    private val mDivider: Drawable

    init {
        mDivider = ContextCompat.getDrawable(context, R.drawable.list_bottom_line)!!
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        try {
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child: View = parent.getChildAt(i)
                // Rows with no ViewHolder in their tag are skipped, so the adapter must store each
                // holder in its item view's tag.
                if (child.getTag() != null && child.getTag() is RecyclerView.ViewHolder) {
                    var topMargin: Int
                    val absoluteAdapterPosition: Int =
                        (child.tag as RecyclerView.ViewHolder).absoluteAdapterPosition

                    val left: Int = parent.left
                    val right: Int = parent.right
                    val top: Int = child.bottom
                    val bottom = top + mDivider.intrinsicHeight
                    // The position is -1 while a row is being removed, and this check keeps
                    // arrayList lookups in range.
                    if (absoluteAdapterPosition >= 0 && arrayList.size > absoluteAdapterPosition) {
                        val dpVal = Utils.int2dp(context, 56)
                        val expandableView: CustomTextView? =
                            child.findViewById(R.id.expandable_view)
                        val iconBarrierStart: Barrier? =
                            child.findViewById(R.id.icon_barrier_start)
                        // A row uses the text-aligned start when it has an expandable_view and
                        // either asks for a line or is a collapsed CATEGORY.
                        if (expandableView != null && (arrayList.get(absoluteAdapterPosition).showLine == true || ((arrayList.get(
                                absoluteAdapterPosition
                            ).type.equals("CATEGORY") && arrayList.get(
                                absoluteAdapterPosition
                            ).isCollapsed == true)))
                        ) {
                            // The left edge is the view's left plus its start padding, so a view
                            // at x 48 with padding 8 starts the line at x 56, under the text.
                            topMargin = expandableView.left + expandableView.paddingStart
                            mDivider.setBounds(
                                topMargin,
                                top,
                                right,
                                bottom
                            );
                        } else if (iconBarrierStart != null && arrayList.get(
                                absoluteAdapterPosition
                            ).showLine == true
                        ) {
                            topMargin = iconBarrierStart.left
                            mDivider.setBounds(topMargin, top, right, bottom);

                        } else {
                            // Zero bounds make the draw call below paint nothing for this row.
                            mDivider.setBounds(0, 0, 0, 0);
                        }
                    }
                    mDivider.draw(c)
                }

            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e);
        }

    }
}

/*
 * Builds a popup menu listing the report itself followed by each of its custom filters, all in the
 * normal custom typeface. Each entry is told apart by its menu order, and a click is mapped back
 * to a filter for the listener. The menu is returned without being shown, so the caller must call
 * show().
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.PopupMenu

import com.zoho.creator.framework.model.components.report.ZCCustomFilter
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.report.base.interfaces.OnCustomFilterListener

class DefaultCustomFilterViewBuilder(private val context: Context) {

    fun showAsPopupMenu(zcReport: ZCReport, anchorView: View, listener: OnCustomFilterListener): PopupMenu {
        val itemNameList = arrayListOf<String?>()
        itemNameList.add(zcReport.componentName)

        val customFilterList = zcReport.customFilters
        for (customFilter in customFilterList) {
            itemNameList.add(customFilter.name)
        }

        // One span instance is shared by every menu entry.
        val typeface = TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL)
        val customTypefaceSpan = CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.name, typeface)

        val popupMenu = PopupMenu(context, anchorView, Gravity.CENTER)
        val name = SpannableStringBuilder(zcReport.componentName)
        name.setSpan(customTypefaceSpan, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Every entry uses item id 0, so only the order value separates them.
        popupMenu.menu.add(0, 0, 0, name)

        // Order 0 is the report itself; custom filters follow from order 1
        var order = 1
        for (customFilter in customFilterList) {
            val name = SpannableStringBuilder(customFilter.name)
            name.setSpan(customTypefaceSpan, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            popupMenu.menu.add(0, 0, order++, name)
        }

        // Order k maps to customFilterList[k - 1]. Order 0 passes null, which stands for the
        // report with no custom filter.
        popupMenu.setOnMenuItemClickListener {
            if (it.order == 0) {
                listener.onCustomFilterSelected(null)
            } else {
                listener.onCustomFilterSelected(customFilterList[it.order - 1])
            }
            // Returning true marks the click as handled.
            true
        }

        return popupMenu
    }


}

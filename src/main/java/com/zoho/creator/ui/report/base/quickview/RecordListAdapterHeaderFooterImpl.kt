/*
 * Supplies the header and footer rows of a record list RecyclerView through the
 * CustomRecyclerViewHeaderFooterHelper contract. There is at most one custom header and up to
 * three footers: the load-more loader, the network-error retry and the Zia search button. Boolean
 * flags turn each footer on or off, and counts and positions are derived from those flags, so the
 * footer order is fixed as loader, then error, then Zia search. getView builds a view for each
 * type, and onBindView applies the current footer translationX and tracks the footer in a weak
 * map, so later setTranslationXForFooter calls move footers that are already shown. Clicks on the
 * load-more and retry footers go to the optional Callback.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCBaseUtilKt.getThemeTextColor
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

import java.lang.ref.WeakReference
import java.util.WeakHashMap

class RecordListAdapterHeaderFooterImpl(
    private val context: Context,
    private val report: ZCReport,
    private val config: Configuration? = null
) : CustomRecyclerViewHeaderFooterHelper {

    /**
     * The footer count is the number of these flags that are true, and positions in getViewType
     * are derived from them, so a flag should not change while the adapter still reports the old
     * count.
     */
    var isLoadMoreFooterEnabled: Boolean = false
    var isNetworkErrorFooterEnabled: Boolean = false
    var isZiaSearchBtnFooterEnabled: Boolean = false
    /**
     * When false, the loader footer hides its progress bar and shows the clickable load-more
     * layout in its place.
     */
    var showLoaderForLoadMore: Boolean = true
    /**
     * Acts as a template copied by getView, so a change here affects only views created
     * afterwards.
     */
    var layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    var callback: Callback? = null
    var diffUtil: DiffUtil? = null
    /**
     * Applied to each footer when it is bound.
     */
    var footerTranslateX: Float = 0f
    /**
     * The header count is 1 only while this is non-null, and getView returns this same instance
     * every time rather than a new view.
     */
    var headerView: View? = null
    private val inflater: LayoutInflater
    /**
     * Keys are weak, so footer views that nothing else references drop out of the map.
     */
    private val clientCallbackListeners = WeakHashMap<View, ClientCallbackListenerImpl>()

    override fun getHeaderCount(): Int {
        return if (headerView != null) 1 else 0
    }

    override fun getFooterCount(): Int {
        var count = 0

        if (isLoadMoreFooterEnabled) {
            count++
        }

        if (isNetworkErrorFooterEnabled) {
            count++
        }

        if (isZiaSearchBtnFooterEnabled) {
            count++
        }

        return count
    }

    /**
     * Example: with the loader off and the error and Zia footers on, the count is 2, position 0
     * gives FOOTER_NETWORK_ERROR and position 1 gives FOOTER_ZIA_SEARCH_BUTTON. Any other position
     * throws.
     */
    override fun getViewType(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, position: Int): Int {
        if (itemType == CustomRecyclerViewHeaderFooterHelper.ItemType.FOOTER) {
            return if (isLoadMoreFooterEnabled && position == 0) {
                FOOTER_LOADER
            } else if (isNetworkErrorFooterEnabled && position == (if (isLoadMoreFooterEnabled) 1 else 0)) {
                FOOTER_NETWORK_ERROR
            } else if (isZiaSearchBtnFooterEnabled && position == getFooterCount() - 1) {
                FOOTER_ZIA_SEARCH_BUTTON
            } else {
                throw IllegalStateException()
            }
        } else if (itemType == CustomRecyclerViewHeaderFooterHelper.ItemType.HEADER) {
            // The position is ignored because there is at most one header.
            return HEADER_CUSTOM
        }
        throw IllegalStateException()
    }

    /**
     * The three footer types are inflated or built anew on each call. An unknown view type, or a
     * header request while headerView is null, throws.
     */
    override fun getView(itemType: CustomRecyclerViewHeaderFooterHelper.ItemType, viewType: Int): View {
        var view: View? = null
        when (viewType) {
            FOOTER_LOADER -> view = getFooterView()
            FOOTER_NETWORK_ERROR -> view = getFooterErrorLayoutView()
            FOOTER_ZIA_SEARCH_BUTTON -> view = getZiaSearchFooterView()
            HEADER_CUSTOM -> view = headerView
        }

        if (view == null) {
            throw IllegalStateException()
        }

        // Each view gets its own copy, so views never share one params object.
        view.layoutParams = RecyclerView.LayoutParams(layoutParams) as ViewGroup.LayoutParams
        return view
    }

    override fun onBindView(view: View, itemViewType: Int) {
        when (itemViewType) {
            // Only footers are tracked and shifted, and the header keeps its own translation.
            FOOTER_LOADER, FOOTER_NETWORK_ERROR, FOOTER_ZIA_SEARCH_BUTTON -> {
                view.translationX = footerTranslateX
                // The map is keyed by view, so rebinding the same view replaces its earlier
                // listener.
                registerClientCallbackListener(view, ClientCallbackListenerImpl(view))
            }
        }
    }

    // Maps each footer type to (new enabled state, whether the state changed), then stores the new states.
    fun setFooterEnabledValuesAndGetHashMap(
        isLoadMoreEnabled: Boolean,
        isNetworkErrorEnabled: Boolean,
        isZiaSearchEnabled: Boolean
    ): LinkedHashMap<Int, Pair<Boolean, Boolean>> {
        // Example: old flags (true, false, false) and new flags (false, true, false) give {6001:
        // (false, true), 6002: (true, true), 6003: (false, false)}, in display order.
        val diffUtilHashMap = LinkedHashMap<Int, Pair<Boolean, Boolean>>()
        diffUtilHashMap[FOOTER_LOADER] = Pair(isLoadMoreEnabled, (isLoadMoreFooterEnabled != isLoadMoreEnabled))
        diffUtilHashMap[FOOTER_NETWORK_ERROR] = Pair(isNetworkErrorEnabled, (isNetworkErrorFooterEnabled != isNetworkErrorEnabled))
        diffUtilHashMap[FOOTER_ZIA_SEARCH_BUTTON] = Pair(isZiaSearchEnabled, (isZiaSearchBtnFooterEnabled != isZiaSearchEnabled))

        // The fields are overwritten only after the comparisons above, so each "changed" value is
        // measured against the previous state.
        this.isLoadMoreFooterEnabled = isLoadMoreEnabled
        this.isNetworkErrorFooterEnabled = isNetworkErrorEnabled
        this.isZiaSearchBtnFooterEnabled = isZiaSearchEnabled

        return diffUtilHashMap
    }

    fun setTranslationXForFooter(translationX: Float) {
        footerTranslateX = translationX
        // The stored value covers footers bound later, and the notify call shifts footers that are
        // already bound.
        notifyTranslationXChange(translationX)
    }

    private fun getFooterView(): View {
        val footer = inflater.inflate(R.layout.footer, null, false) as RelativeLayout

        val loadMoreLayout = footer.findViewById(R.id.loadmore_layout) as LinearLayout
        val progressBar = footer.findViewById(R.id.marker_progress) as ProgressBar
        val loadMoreTextView = footer.findViewById(R.id.loadmore_text_view) as ZCCustomTextView

        loadMoreTextView.setTextColor(getThemeTextColor(context))

        loadMoreTextView.text = ZCViewUtil.getMessage(context, report, R.string.recordlisting_htmlinline_footer_label_loadmorerecords)

        if (!showLoaderForLoadMore) {
            progressBar.visibility = View.GONE
            loadMoreLayout.visibility = View.VISIBLE
        }

        // The callback is read at click time, so one set after the view is created still receives
        // the click, and while it is null the click does nothing.
        loadMoreLayout.setOnClickListener { callback?.onLoadMoreLayoutClicked() }

        return footer
    }

    private fun getFooterErrorLayoutView(): View {
        val errorLayout = inflater.inflate(R.layout.networkerror_retry_layout, null) as RelativeLayout
        val retryLayout = errorLayout.findViewById<View>(R.id.retryLayout)
        retryLayout.setBackgroundColor(Color.parseColor("#00000000"))
        val errorTextView = errorLayout.findViewById(R.id.retryTextView) as TextView
        errorTextView.setTextColor(getThemeTextColor(context))

        retryLayout.setOnClickListener { callback?.onRetryLayoutClicked() }
        return errorLayout
    }

    private fun getZiaSearchFooterView(): View {
        val view = ZCViewUtil.getZiaSearchFooterView(context, report)
        // An explicit Configuration takes precedence, with its dp values converted to pixels.
        // Otherwise the padding is zero when report.isPadding() is true, and 8dp at the top only
        // when it is false.
        if (config != null) {
            view.setPadding(0, ZCBaseUtil.dp2px(config.ziaFooterTopPadding, context), 0, ZCBaseUtil.dp2px(config.ziaFooterBottomPadding, context))
        } else if (report.isPadding()) {
            view.setPadding(0, 0, 0, 0)
        } else {
            view.setPadding(0, ZCBaseUtil.dp2px(8, context), 0, 0)
        }
        return view
    }

    private fun registerClientCallbackListener(view: View, listener: ClientCallbackListenerImpl) {
        clientCallbackListeners.put(view, listener)
    }

    private fun notifyTranslationXChange(translateX: Float) {
        for ((_, value) in clientCallbackListeners) {
            value.onSetTranslationX(translateX)
        }
    }

    /**
     * The view is held weakly because a WeakHashMap value that strongly referenced its key would
     * keep that entry from ever being cleared. Listeners whose view has been collected do nothing.
     */
    private class ClientCallbackListenerImpl(view: View) {
        private val weakRef = WeakReference<View>(view)

        fun onSetTranslationX(translateX: Float) {
            val targetView = weakRef.get()
            if (targetView != null) {
                targetView.translationX = translateX
            }
        }
    }

    init {
        // The footer builders depend on this being set before getView runs.
        inflater = LayoutInflater.from(context)
    }

    /**
     * Padding values are in dp and, when a Configuration is passed, override the report-based Zia
     * footer padding.
     */
    class Configuration {
        var ziaFooterTopPadding: Int = 0
        var ziaFooterBottomPadding: Int = 0
    }

    companion object {

        /**
         * These view type ids are kept distinct from each other so getView and onBindView can tell
         * the rows apart.
         */
        @JvmStatic
        private val HEADER_CUSTOM = 5001

        @JvmStatic
        private val FOOTER_LOADER = 6001

        @JvmStatic
        private val FOOTER_NETWORK_ERROR = 6002

        @JvmStatic
        private val FOOTER_ZIA_SEARCH_BUTTON = 6003
    }

    interface Callback {
        fun onLoadMoreLayoutClicked()

        fun onRetryLayoutClicked()
    }

    /**
     * Takes a map shaped like the one returned by setFooterEnabledValuesAndGetHashMap.
     */
    interface DiffUtil {
        fun updateChanges(diffUtilHashMap: LinkedHashMap<Int, Pair<Boolean, Boolean>>)
    }
}

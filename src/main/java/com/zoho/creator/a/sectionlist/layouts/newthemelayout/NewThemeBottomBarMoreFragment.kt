/*
 * Shows a full-height bottom sheet that lists app menu sections as rows of components.
 * NewThemeMoreComponentsAdapter builds the rows, and a custom item decoration separates the
 * sections. The data passed to the second constructor goes to the adapter in onViewCreated. The
 * adapter's clicks and loaded-state queries go to the Callback, which the host must set before the
 * list is used. The decorator asks the same adapter which rows start a section, and uses that to
 * add spacing and draw dividers.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout

import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.NewThemeMoreComponentsAdapter
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper.NewThemeSectionAdapterClientHelper
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment

import kotlin.math.roundToInt

class NewThemeBottomBarMoreFragment : ZCBottomSheetFragment {

    /**
     * Must be set before rows are bound or clicked, because the client helper dereferences it with
     * !!.
     */
    var callback: Callback? = null
    private val viewModel: ApplicationDashboardViewModel?
    private val appMenuConfig: AppMenuConfig?
    private val favouriteListModel: FavouriteListModel?
    private val sectionList: List<AppMenuSection>?

    constructor() {
        // Every field stays null here, for example when the framework recreates the fragment
        // through this no-arg constructor. Such a fragment dismisses itself in onViewCreated.
        viewModel = null
        appMenuConfig = null
        favouriteListModel = null
        sectionList = null
    }

    constructor(
        viewModel: ApplicationDashboardViewModel,
        appMenuConfig: AppMenuConfig,
        favouriteListModel: FavouriteListModel?,
        sectionList: List<AppMenuSection>
    ) {
        this.viewModel = viewModel
        this.appMenuConfig = appMenuConfig
        this.favouriteListModel = favouriteListModel
        this.sectionList = sectionList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.new_theme_bottom_bar_more_fragment_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter cannot be built without these, so the sheet closes at once. Only
        // favouriteListModel may be null.
        if (appMenuConfig == null || sectionList == null || viewModel == null) {
            dismiss()
            return
        }

        // mActivity comes from the base fragment, and the cast throws if it is not a
        // ZCBaseActivity.
        val activity = mActivity as ZCBaseActivity
        val closeView = view.findViewById<View>(R.id.new_theme_more_fragment_bottom_sheet_close_view)
        val recyclerView =
            view.findViewById<CustomRecyclerView>(R.id.new_theme_more_fragment_bottom_sheet_recyclerview)
        // Forwards adapter events to the Callback. Both calls throw if callback has not been set.
        val clientHelper = object : NewThemeSectionAdapterClientHelper {
            override fun onItemClick(component: NavigableComponent) {
                callback!!.onComponentClicked(component)
            }

            override fun isComponentLoaded(component: NavigableComponent): Boolean {
                return callback!!.isComponentLoaded(component)
            }
        }
        val adapter = NewThemeMoreComponentsAdapter(
            mActivity = activity,
            viewModel = viewModel,
            appMenuConfig = appMenuConfig,
            favouriteListModel = favouriteListModel,
            sectionList = sectionList,
            clientHelper = clientHelper
        )
        recyclerView.adapter = adapter
        // The decorator shares this adapter instance, so its section lookups match the rows being
        // laid out.
        recyclerView.addItemDecoration(
            NewThemeMoreComponentsItemDecorator(
                activity = activity,
                adapter = adapter,
                newTheme = activity.requireZCNewThemeConfig()
            )
        )
        closeView.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Returns the MATCH_PARENT constant rather than a pixel height, so the sheet fills its parent.
     */
    override fun getBottomSheetClientHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    interface Callback {
        fun onComponentClicked(component: NavigableComponent)
        fun isComponentLoaded(component: NavigableComponent): Boolean
    }

    /**
     * Spaces out the rows that start a section and draws a thin inset divider above each section
     * except the first. It depends on adapter.getItemInfoAtPosition, which works only after
     * getItemCount has built the section table.
     */
    private class NewThemeMoreComponentsItemDecorator(
        private val activity: ZCBaseActivity,
        private val adapter: NewThemeMoreComponentsAdapter,
        private val newTheme: ZCNewTheme
    ) : RecyclerView.ItemDecoration() {

        private val dp32 = ZCBaseUtil.dp2pxFloat(32, activity)
        private val dp20 = ZCBaseUtil.dp2pxFloat(20, activity)
        private val dp1 = ZCBaseUtil.dp2pxFloat(1, activity)
        private val mBounds = Rect()
        /**
         * One drawable serves every divider. Its height is fixed at 1dp in init, and its bounds
         * are reset for each child in onDraw.
         */
        private val dividerDrawable = GradientDrawable()

        init {
            dividerDrawable.setColor(
                newTheme.primaryColor.surface.subtleLite
            )
            // Only the height matters here, because onDraw reads intrinsicHeight for the thickness
            // and sets the horizontal bounds itself.
            dividerDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, dp1.roundToInt())
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view being removed can report NO_POSITION (-1), for which getItemInfoAtPosition
            // finds no match and throws, so such a view gets no offset.
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val itemInfo = adapter.getItemInfoAtPosition(position)
            // The first row gets 32dp above it. Any later row that starts a section gets 21dp: a
            // 20dp gap plus 1dp for the divider that onDraw paints at the top of that gap. For
            // example, if one section fills positions 0 to 2, position 3 gets 21dp.
            if (position == 0) {
                outRect.top = dp32.roundToInt()
            } else if (itemInfo.startPosition == position && itemInfo.isSectionHeaderAvailable) {
                outRect.top = (dp20 + dp1).roundToInt()
            } else if (itemInfo.startPosition == position) {
                outRect.top = (dp20 + dp1).roundToInt()
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            // Saved so that the padding clip below is undone in finally, even if drawing throws.
            val save = c.save()
            try {
                val left: Int
                val right: Int
                // With clipToPadding, dividers stop at the padded edges. Otherwise they span the
                // full width.
                if (parent.clipToPadding) {
                    left = parent.paddingLeft
                    right = parent.width - parent.paddingRight
                    c.clipRect(
                        left,
                        parent.paddingTop,
                        right,
                        parent.height - parent.paddingBottom
                    )
                } else {
                    left = 0
                    right = parent.width
                }

                val childCount: Int = parent.childCount
                for (i in 0 until childCount) {
                    val currentChild: View = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(currentChild)
                    if (position == RecyclerView.NO_POSITION) continue
                    val itemInfo = adapter.getItemInfoAtPosition(position)
                    // Position 0 is skipped so that no divider sits above the first section.
                    if (position > 0 && itemInfo.startPosition == position) {
                        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
                        // The decorated bounds include the offset from getItemOffsets, so
                        // mBounds.top is the top of the 21dp gap and the divider lands there.
                        layoutManager!!.getDecoratedBoundsWithMargins(currentChild, mBounds)
                        val top = mBounds.top
                        val bottom = top + dividerDrawable.intrinsicHeight
                        // Insets the divider 20dp from each side. For example, a 400px-wide list
                        // at density 2 draws from 40px to 360px.
                        dividerDrawable.setBounds(
                            (left + dp20).roundToInt(),
                            top,
                            (right - dp20).roundToInt(),
                            bottom
                        )
                        dividerDrawable.draw(c)
                    }
                }
            } finally {
                c.restoreToCount(save)
            }
        }
    }
}

/*
 * Lists favourite app-menu components as swipeable rows showing the component name, its app name
 * and, only when it differs from the current user's owner name, the app owner. The constructor
 * works out width limits from the screen once. onCreateContentViewHolder inflates a row, applies
 * those limits and builds a delete swipe menu through ItemViewHolder.constructSwipeMenuLayout.
 * onBindViewHolderForSwipeItem fills the row and routes row taps and swipe-menu taps to
 * itemClickListener; while that is null, taps do nothing.
 */
package com.zoho.creator.a.dashboard.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The list is read by index and never copied here, and every element must be a NavigableComponent
 * or binding throws ClassCastException.
 */
class FavoritesComponentListAdapter (private val activity: ZCBaseActivity, private val favoriteComponentsList: List<AppMenuComponent>,private val userAppOwnerName: String?) : AbstractSwipeMenuBaseAdapter<CustomBaseViewHolder>(){

    private val inflater: LayoutInflater
    private val deviceDensity : Float

    /**
     * Both widths start at -1 and are replaced in init before any view holder can be created.
     */
    private var minWidthForAppOwnerName = -1
    private var maxWidth = -1

    init {
        inflater = LayoutInflater.from(activity)
        deviceDensity = activity.resources.displayMetrics.density



        val screenWidthInPixel = activity.getResources().getDisplayMetrics().widthPixels
        // The screen width minus 60dp is split: a quarter is the owner label's minimum and half is
        // the maximum for both labels. For example, 1080px at density 3 gives 900px, so 225px
        // minimum and 450px maximum.
        minWidthForAppOwnerName = ((screenWidthInPixel - (60 * deviceDensity) ) *0.25f) .toInt()
        maxWidth = ((screenWidthInPixel - (60 * deviceDensity) ) *0.5f) .toInt()
    }

    open var itemClickListener : OnItemClickListener? = null

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        val view: View? = inflater.inflate(R.layout.layout_for_favorite_componets_list_item,parent,false)
        // The layout's root must itself be a SwipeMenuLayout, since the same view is passed as
        // both the item view and the swipe layout.
        val holder = ItemViewHolder(view as View, view as SwipeMenuLayout)
        holder.itemParentLayout = view.findViewById<LinearLayout>(R.id.favorite_Components_List_Item_Parent_Layout)
        holder.componentNameTextView = view.findViewById<ZCCustomTextView>(R.id.favorite_Components_List_Item_ComponentName)
        holder.appNameTextView = view.findViewById<ZCCustomTextView>(R.id.favorite_Components_List_Item_AppName)
        holder.subLabelSplitter = view.findViewById<ZCCustomTextView>(R.id.favorite_Components_List_Item_Sub_Label_Splitter)
        holder.appOwnerTextView = view.findViewById<ZCCustomTextView>(R.id.favorite_Components_List_Item_App_Owner)
        // The app name is capped but not given a minimum, so the owner label keeps at least a
        // quarter of the usable width when shown.
        holder.appOwnerTextView.setMinWidth(minWidthForAppOwnerName)
        holder.appOwnerTextView.setMaxWidth(maxWidth)
        holder.appNameTextView.setMaxWidth(maxWidth)
        // The swipe menu is built once per holder and then reused across every position the holder
        // is bound to.
        holder.constructSwipeMenuLayout()
        // Both elevations are set to zero so the card-style swipe layout draws without a shadow.
        holder.mSwipeMenuLayout?.setElevation(0f)
        holder.mSwipeMenuLayout?.setMaxCardElevation(0f)
        return holder
    }

    override fun getChildAdapterItemCount(): Int {
        return favoriteComponentsList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolderForSwipeItem(holder: CustomBaseViewHolder, position: Int) {
        holder as ItemViewHolder
        val zcCustomTextView = holder
        // The cast fails with ClassCastException for any component that is not a
        // NavigableComponent.
        val favoriteComponent = favoriteComponentsList.get(position) as NavigableComponent
        zcCustomTextView.componentNameTextView.setText(favoriteComponent.displayName)
        zcCustomTextView.appNameTextView.setText(favoriteComponent.getZCApp().appName)
        // The owner is shown only when the user's owner name is known and differs from the app's
        // owner. A null userAppOwnerName hides it for every row.
        if(userAppOwnerName != null && userAppOwnerName != favoriteComponent.getZCApp().appOwner) {
            zcCustomTextView.appOwnerTextView.setText(favoriteComponent.getZCApp().appOwner)
            zcCustomTextView.appOwnerTextView.setVisibility(View.VISIBLE)
            zcCustomTextView.subLabelSplitter.setVisibility(View.VISIBLE)
        } else {
            // Text and visibility are reset explicitly because recycled holders keep the owner
            // label from their previous binding.
            zcCustomTextView.appOwnerTextView.setText("")
            zcCustomTextView.appOwnerTextView.setVisibility(View.GONE)
            zcCustomTextView.subLabelSplitter.setVisibility(View.GONE)
        }

        zcCustomTextView.itemView.setOnClickListener { itemClickListener?.onItemClick(favoriteComponent) }
        // The safe calls make this a no-op when the holder has no right menu layout. The position
        // sent is the one captured at this bind.
        zcCustomTextView.mSwipeMenuLayout?.mRightMenuLayout?.registerSwipeMenuItemClickListener(object : SwipeMenuView.OnSwipeMenuViewClick{
            override fun onSwipeMenuItemClick(
                swipeMenuView: SwipeMenuView,
                swipeMenuItem: SwipeMenuItem<*>
            ) {
                itemClickListener?.onRightSwipeMenuClicked(position, favoriteComponent)
            }

        })

    }

    /**
     * Every content row uses the same single view type.
     */
    override fun getItemViewTypeForContent(position: Int): Int {
        return 0
    }

    private class ItemViewHolder(
        itemView: View,
        private val swipeMenuLayout: SwipeMenuLayout
    ) : CustomBaseViewHolder(itemView, swipeMenuLayout) {
        lateinit var itemParentLayout : LinearLayout
        lateinit var componentNameTextView : ZCCustomTextView
        lateinit var appNameTextView : ZCCustomTextView
        lateinit var subLabelSplitter : ZCCustomTextView
        lateinit var appOwnerTextView : ZCCustomTextView
        private val context: Context

        init {
            this.context = itemView.context
        }

        /**
         * These overrides fix the swipe behaviour for every row: a left menu is reported, no right
         * menu is reported, and dragging is disabled.
         */
        override val isLeftSwipeMenuExists: Boolean get() {
            return true
        }

        override val isRightSwipeMenuExists: Boolean get() {
            return false
        }

        override val isDragEnabled: Boolean get() {
            return false
        }

        /**
         * The menu is 85dp wide and 74dp high, and it swipes at most 85dp. At density 2 that is
         * 170px by 148px, with 10px of padding on each side of the icon.
         */
        fun constructSwipeMenuLayout() {
            val deviceDensity = itemView.context.resources.displayMetrics.density
            val widthInDevicePixel = 85 * deviceDensity
            val swipeMenuSwipeWidth = 85f * swipeMenuLayout.resources.displayMetrics.density
            swipeMenuLayout.maxSwipeForSwipeMenuView = swipeMenuSwipeWidth
            var swipeMenuView = SwipeMenuViewImpl(itemView.context)
            swipeMenuView.setBackgroundColor(Color.RED)
            swipeMenuView.swipeType = 2

            var swipeMenuViewLayoutParams = SwipeMenuLayout.LayoutParams(widthInDevicePixel.toInt(), (74 * deviceDensity).toInt())
            swipeMenuViewLayoutParams.positionForSwipe = 3
            // Inserting at index 0 places the menu view beneath the row content that was already
            // inflated into the layout.
            swipeMenuLayout.addView(swipeMenuView, 0, swipeMenuViewLayoutParams)
            val deleteMenuItem = SwipeMenuItemImpl(itemView.context)
            deleteMenuItem.setIcon(FontIconDrawable(context, context.resources.getString(R.string.icon_delete), 18, Color.WHITE))
            // The item shows only the white delete icon, centred and filling the whole menu area.
            deleteMenuItem.textView.setVisibility(View.GONE)
            val deleteIconPading = (5 * deviceDensity).toInt()
            deleteMenuItem.setPadding(deleteIconPading, 0, deleteIconPading, 0)
            val swipeMenuItemImplLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            swipeMenuItemImplLayoutParams.gravity = Gravity.CENTER
            swipeMenuView.addView(deleteMenuItem, swipeMenuItemImplLayoutParams)
        }

    }

    /**
     * The host implements both callbacks: a tap on a row and a tap on the row's swipe menu item.
     */
    interface OnItemClickListener {
        fun onItemClick(component: AppMenuComponent)
        fun onRightSwipeMenuClicked(position : Int, component: AppMenuComponent)
    }
}

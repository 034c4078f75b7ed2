/*
 * Adds extra rows after the space rows of a space-list popup: a profile row for an individual app
 * or an all-apps row when opened from app listing, then a notifications row when notification
 * listing is enabled. Extra rows are located by counting back from the end, so getItemCount and
 * getItemViewType must use the same conditions. Space rows are still created and bound by the
 * parent adapter. Clicks on extra rows go to onItemClickListenerForOtherItems. Once attached, a
 * decoration draws one divider line and adds top spacing above the first extra row, but only when
 * at least one space row exists.
 */
package com.zoho.creator.a.sectionlist.adapters

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.getZCAndroidTheme

class BottomBarSpaceListPopupAdapter(context: Context, appConfig: AppMenuConfig?, spaceList: MutableList<AppSpace?>, currentSpace: AppSpace?, isIndividualApp: Boolean, isFromAppListing: Boolean) : SpaceListPopupAdapter(context, appConfig, spaceList, currentSpace) {
    private val context: Context
    private val appConfig: AppMenuConfig?
    private val isIndividualApp: Boolean
    private val isFromAppListing: Boolean
    private val inflater: LayoutInflater?
    val zohoUser: ZOHOUser?
    private val androidTheme: ZCAndroidTheme
    /**
     * Set by the caller after construction; while it is null, taps on extra rows do nothing.
     */
    var onItemClickListenerForOtherItems: BottomBarSpaceListPopupAdapter.OnItemClickListener? = null

    init {
        this.context = context
        this.appConfig = appConfig
        this.isIndividualApp = isIndividualApp
        this.isFromAppListing = isFromAppListing
        this.inflater = LayoutInflater.from(context)
        // The theme lookup must succeed: the non-null assertion throws when the context yields no
        // theme.
        this.androidTheme = context.getZCAndroidTheme()!!
        // Read once at construction, so the profile row shows the display name of the user current
        // at that time.
        this.zohoUser = ZOHOCreator.currentUser
    }

    // Extra rows after the spaces: profile or all-apps entry, then the notifications entry
    override fun getItemCount(): Int {
        // Read on every call, so a change to the notification setting shows up on the next layout
        // pass.
        val showNotificationItem = MobileUtilNew.isNotificationListingEnabled(context)
        // Example: 3 spaces, notifications on and isIndividualApp gives 3 + 1 + 1 = 5 rows.
        return super.getItemCount() + (if(showNotificationItem) 1 else 0) + if ((isIndividualApp || isFromAppListing)) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        val showNotificationItem = MobileUtilNew.isNotificationListingEnabled(context)
        // With the 5-row example, position 4 is notifications, position 3 is profile and positions
        // 0 to 2 are spaces.
        if(showNotificationItem && position == itemCount - 1) {
            return VIEW_TYPE_NOTIFICATIONS
        } else if ((showNotificationItem && position == itemCount - 2) || (!showNotificationItem && position == itemCount - 1)) {
            // When both flags are true, the profile row wins, and the extra row added by
            // getItemCount is never all-apps.
            if (isIndividualApp) {
                return VIEW_TYPE_PROFILE
            } else if (isFromAppListing) {
                return VIEW_TYPE_ALL_APPS
            }
        }

        // Reached for every space row, and also for the second-to-last position when neither flag
        // is set, which is then still a space.
        return VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // All-apps and notifications share one layout and holder class, so onBindViewHolder tells
        // them apart by getItemViewType.
        if (viewType == VIEW_TYPE_ALL_APPS) {
            val itemView = inflater!!.inflate(R.layout.layout_for_space_list_popup_adapter_item, parent, false)
            itemView.background = ZCBaseUtil.getRippleDrawable(null)
            return OtherItemsViewHolder(itemView)
        } else if (viewType == VIEW_TYPE_PROFILE) {
            val itemView = inflater!!.inflate(R.layout.layout_for_space_list_popup_adapter_profile_item, parent, false)
            itemView.background = ZCBaseUtil.getRippleDrawable(null)
            return ProfileItemViewHolder(itemView)
        } else if (viewType == VIEW_TYPE_NOTIFICATIONS) {
            val itemView = inflater!!.inflate(R.layout.layout_for_space_list_popup_adapter_item, parent, false)
            itemView.background = ZCBaseUtil.getRippleDrawable(null)
            return OtherItemsViewHolder(itemView)
        }
        // Space rows use the parent adapter's holders, so they fall through to super when bound.
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BottomBarSpaceListPopupAdapter.OtherItemsViewHolder) {
            // Holders are recycled and the notifications branch may hide the icon, so visibility
            // is reset on every bind.
            holder.iconView.visibility = View.VISIBLE
            if (holder.getItemViewType()==VIEW_TYPE_ALL_APPS) {
                holder.iconView.setTextColor(androidTheme.colorPrimaryForText)
                holder.labelView.setTextColor(androidTheme.colorPrimaryForText)
                holder.iconView.setText(R.string.icon_backarrow)
                holder.iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                holder.labelView.setText(R.string.sectionlist_label_all_apps)
                holder.itemView.setOnClickListener { view : View ->
                    onItemClickListenerForOtherItems?.onAllAppsItemClicked()
                }
            } else if(holder.getItemViewType()==VIEW_TYPE_NOTIFICATIONS) {
                holder.iconView.setTextColor(ContextCompat.getColor(context, R.color.profile_popup_window_secondary_text_color))
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.profile_popup_window_secondary_text_color))
                holder.iconView.setText(R.string.icon_notification)
                holder.iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                holder.labelView.setText(R.string.appsettings_label_notifications)
                // The notifications icon follows the config's showSpaceIcons flag and is hidden
                // when no config was given; the all-apps icon is always shown.
                if(appConfig != null && appConfig.showSpaceIcons) {
                    holder.iconView.visibility = View.VISIBLE
                } else {
                    holder.iconView.visibility = View.GONE
                }
                holder.itemView.setOnClickListener { view: View ->
                    onItemClickListenerForOtherItems?.onNotificationItemClicked()
                }
            }
        } else if (holder is BottomBarSpaceListPopupAdapter.ProfileItemViewHolder) {
            // The picture comes from a value on ZOHOUser itself, not from the stored user, and a
            // bundled placeholder is shown when none is loaded.
            val profileImage = ZOHOUser.profilePicImage
            if (profileImage != null) {
                holder.iconView.setImageBitmap(profileImage)
            } else {
                holder.iconView.setImageResource(R.drawable.ic_dummy_profile)
            }
            // With no current user, the label is set to null and shows no name.
            holder.labelView.text = zohoUser?.displayName
            holder.labelView.setTextColor(androidTheme.colorPrimaryForText)
            holder.itemView.setOnClickListener { view ->
                onItemClickListenerForOtherItems?.onProfileItemClicked()
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * super.getItemCount counts only space rows, so extra rows alone never get a divider.
     */
    private fun isDividerShouldBeShown(): Boolean {
        return super.getItemCount() > 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The decoration keeps this adapter so it can check isDividerShouldBeShown on each draw
        // and layout.
        recyclerView.addItemDecoration(BottomBarSpaceListPopupAdapter.DividerItemDecorator(context, recyclerView, this))
    }

    private open class OtherItemsViewHolder(itemView: View) : SpaceListPopupAdapter.ItemViewHolder(itemView) {
        init {
            // Gives the text-based icons of all-apps and notifications rows a width of at least 25
            // dp.
            iconView.minimumWidth = ZCBaseUtil.dp2px(25, itemView.context)
        }
    }

    /**
     * The profile row shows a bitmap, so it uses an ImageView instead of the text icon of the
     * other holders.
     */
    private class ProfileItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView
        val labelView: ZCCustomTextView

        init {
            iconView = itemView.findViewById<View>(R.id.space_list_popup_adapter_item_icon_imageview) as ImageView
            labelView = itemView.findViewById<View>(R.id.space_list_popup_adapter_item_label_textview) as ZCCustomTextView
        }
    }

    private class DividerItemDecorator(private val context: Context, private val recyclerView: RecyclerView, private val bottomBarSpaceListPopupAdapter: BottomBarSpaceListPopupAdapter) : RecyclerView.ItemDecoration() {
        private val mBounds: Rect
        private val dividerDrawable: ColorDrawable
        private val dividerVerticalMargin: Int
        private val dividerHorizontalMargin: Int
        private val dividerHeight: Int

        init {
            dividerDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.sectionlist_bottombar_popuo_divider_color))
            dividerHorizontalMargin = ZCBaseUtil.dp2px(5f, context)
            dividerVerticalMargin = ZCBaseUtil.dp2px(4.5f, context)
            dividerHeight = ZCBaseUtil.dp2px(1, context)
            mBounds = Rect()
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            if (bottomBarSpaceListPopupAdapter.isDividerShouldBeShown()) {
                val left: Int
                val right: Int

                canvas.save()
                // When the list clips to padding, the drawing is clipped to the padded area and
                // the line is inset 5 dp from the padding on each side. Otherwise it is inset 5 dp
                // from the view edges.
                if (parent.clipToPadding) {
                    left = parent.paddingLeft + dividerHorizontalMargin
                    right = parent.width - parent.paddingRight - dividerHorizontalMargin
                    canvas.clipRect(parent.paddingLeft, parent.paddingTop, parent.width - parent.paddingRight, parent.height - parent.paddingBottom)
                } else {
                    left = dividerHorizontalMargin
                    right = parent.width - dividerHorizontalMargin
                }

                // Only one divider, above the first extra (non-space) row
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val viewHolder = recyclerView.getChildViewHolder(child)
                    // Only attached, visible children are scanned, so the line goes above the
                    // first visible extra row. The profile or all-apps row comes before
                    // notifications, so it is the one chosen when it is on screen.
                    if ((viewHolder is BottomBarSpaceListPopupAdapter.OtherItemsViewHolder) || (viewHolder is BottomBarSpaceListPopupAdapter.ProfileItemViewHolder)) {
                        // The decorated bounds include the top offset from getItemOffsets, so
                        // mBounds.top is the start of the reserved gap.
                        parent.getDecoratedBoundsWithMargins(child, mBounds)
                        val top = mBounds.top + dividerVerticalMargin
                        val bottom = top + dividerHeight
                        dividerDrawable.setBounds(left, top, right, bottom)
                        dividerDrawable.draw(canvas)
                        break
                    }
                }
                // Restores the canvas state saved before the clip, so later drawing is not
                // clipped.
                canvas.restore()
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (bottomBarSpaceListPopupAdapter.isDividerShouldBeShown()) {
                val viewHolder = recyclerView.getChildViewHolder(view)
                if ((viewHolder is BottomBarSpaceListPopupAdapter.OtherItemsViewHolder) || (viewHolder is BottomBarSpaceListPopupAdapter.ProfileItemViewHolder)) {
                    // The notifications row gets no extra space. The gap is reserved only above
                    // the profile or all-apps row, the first extra row when either is present.
                    if (viewHolder.getItemViewType() != VIEW_TYPE_NOTIFICATIONS) {
                        outRect.set(0, dividerVerticalMargin * 2, 0, 0)
                    }
                }
            }
        }
    }

    /**
     * Callbacks for the three extra row kinds; space rows keep the parent adapter's click
     * handling.
     */
    interface OnItemClickListener {
        fun onAllAppsItemClicked()
        fun onProfileItemClicked()
        fun onNotificationItemClicked()
    }

    companion object {
        /**
         * Zero is the parent's space row type; the other three mark the extra rows appended by
         * this adapter.
         */
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_ALL_APPS = 1
        const val VIEW_TYPE_PROFILE = 2
        const val VIEW_TYPE_NOTIFICATIONS = 3
        /**
         * True only when there are at least two spaces; null entries still count toward the size.
         */
        fun isSpacePopupNeeded(context: Context, spaceList: MutableList<AppSpace?>): Boolean {
            return spaceList.size > 1
        }
    }
}

/*
 * Shows a notification list in a sectioned, swipeable RecyclerView, split into a today section
 * (key 0) and an older section (key 1). calculateSection groups the shared notification list by
 * date, keyList holds the section keys in display order, and the section and item accessors read
 * both; addItemsToAdapter and setItemsToAdapter rebuild the groups and apply a DiffUtil result,
 * while removeNotification edits them in place. Item rows are inflated and styled once in
 * onCreateViewHolderForItem, then filled on each bind with text, colours, an icon and swipe-menu
 * actions that call back through OnItemClickListener. Mention avatars come from a bitmap cache or,
 * failing that, from LiveData supplied by containerHelper. When a new-theme config exists, it
 * replaces resource colours, typography and spacing throughout.
 */
package com.zoho.creator.a.dashboard.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil

import com.zoho.creator.a.R
import com.zoho.creator.a.notification.util.NotificationAdapterDiffUtil
import com.zoho.creator.a.utils.NotificationUtil
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.observerOnce
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.util.newtheme.NewThemeTypographyAndroidViewUtil

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

/**
 * Section keys are Int values (0 for today, 1 for older) and items are ZCNotification.
 * notificationInfo is the backing data: its notifications list is mutated in place by
 * addItemsToAdapter and removeNotification.
 */
class NotificationListAdapter(
    private val activity: ZCBaseActivity,
    private var notificationInfo: ZCNotificationListInfo,
    private val lifecycleOwner: LifecycleOwner
) : AbstractSectionBaseAdapter<CustomBaseViewHolder, Int, ZCNotification>() {

    companion object {
        /**
         * Tag used for the Log.e calls in the companion functions.
         */
        private const val LOG_TAG = "Notification Adapter"
        /**
         * Pattern for timestamps outside the current day, e.g. 7 March at 21:05 formats as "07
         * Mar, 09.05 PM" in an English locale.
         */
        const val NOTIFICATION_TO_DATE_FORMAT = "dd MMM, hh.mm a"
        /**
         * Pattern for timestamps on the current day; it produces only the time part, e.g. "09:05
         * PM".
         */
        const val NOTIFICATION_TODAY_TIME_DATE_FORMAT = "hh:mm a"
        fun getCurrentTime() = Date(System.currentTimeMillis())

        /**
         * Builds the timestamp label for a row. A null notificationDate gives an empty string and
         * a null currentTime gives Date.toString(). Otherwise, if both fall on the same calendar
         * day, the result is the today label, a space, the "at" label, a space and the time from
         * todayDateFormat; any other day is formatted with toDateFormat alone.
         */
        fun getDateString(
            context: Context,
            currentTime: Date?,
            notificationDate: Date?,
            toDateFormat: DateFormat,
            todayDateFormat: DateFormat
        ): String {
            if (notificationDate == null) {
                return ""
            }

            if (currentTime == null) {
                return notificationDate.toString()
            }

            try {
                // Calendar dates are compared, so only a timestamp on the same date as
                // currentTime reads as "today".
                val currentCal = Calendar.getInstance().apply { time = currentTime }
                val notificationCal = Calendar.getInstance().apply { time = notificationDate }
                if (ZCBaseUtilKt.isSameDay(currentCal, notificationCal)) {
                    val todayString =
                        context.resources.getString(R.string.recordlisting_customsearch_label_today)
                    val stringAt = context.resources.getString(R.string.ui_label_at)
                    return todayString + " " + stringAt + " " + todayDateFormat.format(
                        notificationDate
                    )
                }
                return toDateFormat.format(notificationDate)
            } catch (e: ParseException) {
                Log.e(LOG_TAG, e.message ?: "")
                return notificationDate.toString()
            }
        }

        /**
         * Splits a list into key 0 (same day as now) and key 1 (any other day), preserving order.
         * The list is expected newest first: as soon as one item is not from today, that item and
         * every item after it go into key 1 and the loop stops, so later items are never checked.
         * For example, [today 10:00, today 08:00, yesterday, last week] gives 0 → first two, 1 →
         * last two. An empty list gives an empty map. If the first item is older, only key 1
         * exists.
         */
        private fun calculateSection(notificationList: List<ZCNotification>): LinkedHashMap<Int, MutableList<ZCNotification>> {
            val sectionBasedNotificationList: LinkedHashMap<Int, MutableList<ZCNotification>> =
                LinkedHashMap<Int, MutableList<ZCNotification>>()
            // One Calendar is reused for every item; setTimeInMillis overwrites it on each pass.
            val notificationDateAsCal = Calendar.getInstance()
            // "Now" is read on each call, unlike the todayDate field that labels timestamps.
            val currTimeCal = Calendar.getInstance()
            for ((i, notification) in notificationList.withIndex()) {
                try {
                    notificationDateAsCal.setTimeInMillis(notification.timeStamp)
                } catch (e: ParseException) {
                    Log.e(LOG_TAG, e.message ?: "")
                }
                // A day that differs from the current day counts as older, including a timestamp
                // in a later day.
                val isNotSameDay = !ZCBaseUtilKt.isSameDay(currTimeCal, notificationDateAsCal)
                val key = if (isNotSameDay) 1 else 0
                // The section list is created on first use, so a key appears in the map only when
                // it has at least one item.
                var list: MutableList<ZCNotification>? = sectionBasedNotificationList[key]
                if (list == null) {
                    list = ArrayList<ZCNotification>()
                    sectionBasedNotificationList[key] = list
                }

                // Lists built here are fresh ArrayLists, not views of the input, so later changes
                // to notificationInfo.notifications do not alter an already computed section map.
                list.add(notification)

                if (isNotSameDay) {
                    val startIndex = i + 1
                    list.addAll(
                        notificationList.subList(
                            startIndex,
                            notificationList.size
                        )
                    )
                    break
                }
            }
            return sectionBasedNotificationList
        }

        /**
         * Maps an environment to its label. PRODUCTION has its own label here, although
         * setDataToItemViewHolder hides the label for that environment. Null or any other value
         * gives an empty string.
         */
        fun getStringForEnvironment(context: Context, env: ZCEnvironment?): String {
            return when (env) {
                ZCEnvironment.DEVELOPMENT -> {
                    context.getString(R.string.ui_label_environment_development)
                }
                ZCEnvironment.STAGE -> {
                    context.getString(R.string.ui_label_environment_stage)
                }
                ZCEnvironment.PRODUCTION -> {
                    context.getString(R.string.ui_label_environment_production)
                }
                else ->
                    ""
            }
        }
    }

    /**
     * Callbacks for row taps and the two swipe-menu actions. Position is the holder's adapter
     * position read when the event fires; sectionInfo is the section key (0 or 1), not the section
     * index.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, sectionInfo: Int, item: ZCNotification)
        fun markReadUnReadClicked(position: Int, sectionInfo: Int, notification: ZCNotification)
        fun onClearClicked(position: Int, sectionInfo: Int, notification: ZCNotification)
    }

    /**
     * Supplies comment-author bitmaps by zuid for mention notifications whose image is not already
     * cached; a null return means no image is loaded for that bind.
     */
    interface NotificationAdapterContainerHelper {
        fun getCommentImage(zuid: Long): LiveData<Bitmap?>?
    }

    private val inflater = LayoutInflater.from(activity)
    /**
     * Null when no new theme is active; every themed styling branch in the adapter checks it.
     */
    private val newThemeConfig = activity.getZCNewThemeConfig()
    var containerHelper: NotificationAdapterContainerHelper? = null
    var itemClickListener: OnItemClickListener? = null
    /**
     * Date parser with a fixed English locale.
     */
    private val fromDateFormat: DateFormat = SimpleDateFormat("E MMM dd hh:mm:ss z yyyy", Locale.ENGLISH)
    /**
     * Timestamp formats use the device locale, so month names and AM/PM markers follow the user's
     * language.
     */
    private val toDateFormat: DateFormat = SimpleDateFormat(NOTIFICATION_TO_DATE_FORMAT, Locale.getDefault())
    private val todayDateFormat: SimpleDateFormat = SimpleDateFormat(NOTIFICATION_TODAY_TIME_DATE_FORMAT, Locale.getDefault())
    /**
     * Captured once at construction, so the today label compares row timestamps against when this
     * adapter was created, while calculateSection compares against the time of each recalculation.
     */
    private val todayDate: Date = getCurrentTime()
    /**
     * Section keys in display order. getSectionCount and the accessors index into this, so it must
     * only hold keys present in sectionBasedNotificationList.
     */
    private var keyList: MutableList<Int> = mutableListOf()
    /**
     * Indexed by section key: position 0 is the today header and position 1 is the older header.
     * init adds them in that order.
     */
    private var headerNames: MutableList<String> = mutableListOf()
    private var sectionBasedNotificationList: LinkedHashMap<Int, MutableList<ZCNotification>> = LinkedHashMap()

    /**
     * Headers must be added before calculateKeyList, since binding a section reads headerNames by
     * key.
     */
    init {
        headerNames.add(activity.resources.getString(R.string.ui_label_today))
        headerNames.add(activity.resources.getString(R.string.ui_label_older))
        calculateKeyList()
    }

    /**
     * Rebuilds the section map from the current notificationInfo and refills keyList. When both
     * keys exist, the order is fixed as 0 then 1, so today is always shown first; with one key,
     * that key alone is used.
     */
    private fun calculateKeyList() {
        val notificationList: MutableList<ZCNotification> = notificationInfo.notifications as MutableList<ZCNotification>
        sectionBasedNotificationList = calculateSection(notificationList)
        keyList.clear()
        // Two keys can only arise when a today item came first, so 0 was inserted before 1; the
        // explicit add keeps that order stated.
        if (sectionBasedNotificationList.keys.size == 2) {
            keyList.add(0)
            keyList.add(1)
        } else {
            keyList.addAll(sectionBasedNotificationList.keys)
        }
    }

    override fun isSectionBasedAdapter(): Boolean = true

    override fun getShouldPinHeader(): Boolean = true

    /**
     * Appends a page to the existing notifications list in place. The old isLastReached is read
     * before it is overwritten, because the diff needs both old and new values. The old section
     * map still holds its own copies of the lists, so the diff compares the true before and after
     * states.
     */
    fun addItemsToAdapter(notificationInfo: ZCNotificationListInfo) {
        val previousLastPageReached: Boolean = this.notificationInfo.isLastReached
        this.notificationInfo.isLastReached = notificationInfo.isLastReached
        (this.notificationInfo.notifications as MutableList<ZCNotification>).addAll(notificationInfo.notifications)
        dispatchUpdates(previousLastPageReached, notificationInfo.isLastReached)
    }

    /**
     * Replaces the whole backing data with a new info object, then diffs it against the sections
     * currently on screen.
     */
    fun setItemsToAdapter(notificationInfo: ZCNotificationListInfo) {
        val previousLastPageReached: Boolean = this.notificationInfo.isLastReached
        this.notificationInfo = notificationInfo
        dispatchUpdates(previousLastPageReached, notificationInfo.isLastReached)
    }

    /**
     * Computes the new sections and key order the same way calculateKeyList does, then diffs old
     * against new. The flags passed to NotificationAdapterDiffUtil are the negation of
     * isLastReached, i.e. whether more pages remain, for the old and new states.
     */
    private fun dispatchUpdates(
        isLastReachedInOldDataSet: Boolean,
        isLastReachedInNewDataSet: Boolean
    ) {
        val newList: MutableList<ZCNotification> = notificationInfo.notifications as MutableList<ZCNotification>
        val newSection = calculateSection(newList)
        val newKeyList = mutableListOf<Int>()
        if (newSection.keys.size == 2) {
            newKeyList.add(0)
            newKeyList.add(1)
        } else {
            newKeyList.addAll(newSection.keys)
        }
        val diffCallBack = NotificationAdapterDiffUtil(
            keyList,
            sectionBasedNotificationList as HashMap<Int, List<ZCNotification>>,
            !isLastReachedInOldDataSet,
            newKeyList,
            newSection as HashMap<Int, List<ZCNotification>>,
            !isLastReachedInNewDataSet
        )
        // The diff is calculated while keyList and sectionBasedNotificationList still describe the
        // old data, which the callback holds by reference.
        val result = DiffUtil.calculateDiff(diffCallBack)
        // The fields are swapped before dispatchUpdatesTo, so any counts or items the RecyclerView
        // reads during the dispatched notifications come from the new data.
        keyList = newKeyList
        sectionBasedNotificationList = newSection
        result.dispatchUpdatesTo(this)
    }

    override fun getSectionCount(): Int = keyList.size

    /**
     * section is the display index; it is mapped to a key through keyList first. The key must
     * exist in the map, otherwise the non-null assertion throws.
     */
    override fun getItemCountForSection(section: Int): Int =
        sectionBasedNotificationList[keyList[section]]!!.size

    /**
     * Returns the key (0 or 1) for a display index, e.g. index 0 returns key 1 when only older
     * items exist.
     */
    override fun getSection(section: Int): Int = keyList[section]

    override fun getItem(section: Int, itemPosition: Int): ZCNotification =
        sectionBasedNotificationList[getSection(section)]!![itemPosition]

    /**
     * Inflates a header row. With a new theme, it applies text colour, typography and 20dp side,
     * 24dp top and 12dp bottom margins from the spacing tokens. The layout params are cast to
     * LinearLayout.LayoutParams, so the text view must sit in a LinearLayout.
     */
    override fun onCreateViewHolderForSection(
        parent: ViewGroup?,
        viewType: Int
    ): CustomBaseViewHolderWithoutSwipe {

        val view = inflater.inflate(
            R.layout.notification_list_header_layout, parent, false
        )
        val viewHolder = SectionViewHolder(view)

        viewHolder.sectionNameTextView = view.findViewById(
            R.id.notification_list_header_title_textview
        )

        newThemeConfig?.let {
            viewHolder.sectionNameTextView.run {
                setTextColor(it.getNeutralColor().text.extraBoldLite)
                setTextStyleForNewTheme(it.getTypography().bodyMedium.medium)
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                val margin = ZCBaseUtil.dpToPx(it.getSpacingTokens().twoExtraLarge_20, activity)
                val topMargin =
                    ZCBaseUtil.dpToPx(it.getSpacingTokens().threeExtraLarge_24, activity)
                val bottomMargin = ZCBaseUtil.dpToPx(it.getSpacingTokens().lg_12, activity)
                layoutParams.setMargins(margin, topMargin, margin, bottomMargin)
                this.layoutParams = layoutParams
            }
        }
        return viewHolder
    }

    /**
     * Builds an item row once per holder. The root must be a SwipeMenuLayout. The method looks up
     * all the child views, flattens the card elevation, applies themed text and padding, sets a
     * rounded icon background and installs a swipe-state listener. Per-notification values are
     * applied later, in setDataToItemViewHolder.
     */
    override fun onCreateViewHolderForItem(
        parent: ViewGroup,
        viewType: Int
    ): CustomBaseViewHolder {
        val inflatedView = inflater.inflate(
            R.layout.notification_list_item_layout, parent, false
        ) as SwipeMenuLayout
        val viewHolder = ItemViewHolder(inflatedView, inflatedView)

        viewHolder.run {
            contentLayout =
                inflatedView.findViewById(
                    R.id.notification_list_item_content_layout
                )
            itemInfoLayout =
                inflatedView.findViewById(
                    R.id.notification_list_item_content_layout_item_info_layout
                )
            iconParentLayout =
                inflatedView.findViewById(
                    R.id.notification_list_item_image_parent_layout
                )
            iconImageView =
                inflatedView.findViewById(
                    R.id.notification_list_item_image_imageview
                )
            iconTextView =
                inflatedView.findViewById(
                    R.id.notification_list_item_image_as_text
                )
            title =
                inflatedView.findViewById(
                    R.id.notification_list_item_title_textview
                )
            message =
                inflatedView.findViewById(
                    R.id.notification_list_item_message_textview
                )
            timeStampTxt =
                inflatedView.findViewById(
                    R.id.notification_list_item_notification_time_textview
                )
            environmentSepDotView =
                inflatedView.findViewById(R.id.notification_list_item_dot_separator)
            environmentText =
                inflatedView.findViewById(
                    R.id.notification_list_item_environment_text_view
                )
            divider = inflatedView.findViewById(R.id.divider)
            // The icon text view renders glyphs from the icon font, which is how
            // getFontIconForNotification output is shown.
            iconTextView.typeface = TypefaceManager.getInstance().getFontIconTypeface(activity)
        }

        viewHolder.mSwipeMenuLayout?.elevation = 0F
        viewHolder.mSwipeMenuLayout?.setCardElevation(0F)

        newThemeConfig?.let {
            viewHolder.title.run {
                setTextColor(it.getNeutralColor().text.extraBoldLite)
                setTextStyleForNewTheme(it.getTypography().bodySmall.semiBold)
            }
            viewHolder.message.run {
                setTextColor(it.getNeutralColor().text.default)
                setTextStyleForNewTheme(it.getTypography().bodySmall.regular)
            }
            viewHolder.timeStampTxt.run {
                setTextColor(it.getNeutralColor().text.default)
                setTextStyleForNewTheme(it.getTypography().bodySmall.regular)
            }
            viewHolder.environmentText.run {
                setTextColor(it.getNeutralColor().text.default)
                setTextStyleForNewTheme(it.getTypography().bodySmall.regular)
            }

            val padding = ZCBaseUtil.dpToPx(it.getSpacingTokens().twoExtraLarge_20, activity)
            val verticalPadding = ZCBaseUtil.dpToPx(it.getSpacingTokens().xl_16, activity)
            viewHolder.itemInfoLayout.setPadding(padding, verticalPadding, padding, verticalPadding)

            // Alpha is reset to fully opaque for the themed look.
            viewHolder.message.alpha = 1.0f
            viewHolder.timeStampTxt.alpha = 1.0f
            viewHolder.environmentText.alpha = 1.0f

            viewHolder.divider.run {
                setBackgroundColor(it.getNeutralColor().border.subtle)
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = ZCBaseUtil.dpToPx(1, activity)
                // The divider is inset from the start by the same 20dp token as the row padding,
                // so it lines up with the content.
                layoutParams.marginStart =
                    ZCBaseUtil.dpToPx(it.getSpacingTokens().twoExtraLarge_20, activity)
                this.layoutParams = layoutParams
            }

        }

        // Default rounded background: the UNKNOWN category colour with a 10dp radius. With a new
        // theme, the colour and radius are replaced just below. setIcon later recolours it per
        // category and casts it to GradientDrawable, so it must stay one.
        val drawable = GradientDrawable().apply {
            setColor(
                NotificationUtil.getIconBgColorForNotification(
                    activity,
                    ZCNotificationCategory.UNKNOWN
                )
            )
            cornerRadius = ZCBaseUtil.dp2pxFloat(10f, activity)
        }

        newThemeConfig?.let {
            drawable.run {
                setColor(it.getPrimaryColor().surface.subtleLite)
                cornerRadius = ZCBaseUtil.dp2pxFloat(
                    it.getCornerRadiusTokens().twoExtraLarge_20.toFloat(), activity
                )
            }
        }

        viewHolder.iconParentLayout.background = drawable
        viewHolder.iconImageView.apply {
            background = drawable.mutate()
            // Clipping to the background outline makes a loaded bitmap take the rounded shape of
            // the background.
            clipToOutline = true
        }

        viewHolder.mSwipeMenuLayout?.run {
            // Switches the content background between the rounded swipe look and the flat look.
            // State 1 gives the flat look; every other state gives the rounded one. setShadowAndBg
            // needs the holder's notification to be set, which happens on bind.
            onSwipeMenuStateChangeListener = object : SwipeMenuLayout.OnSwipeMenuStateChangeListener {
                override fun onSwiped(currState: Int) {
                    // No action
                }

                override fun onSwipeMenuStateChanged(currState: Int) {
                    if (currState == 1) {
                        viewHolder.setShadowAndBg(false)
                    } else {
                        viewHolder.setShadowAndBg(true)
                    }
                }
            }
        }
        return viewHolder
    }

    /**
     * headerNames is indexed by section key, not by display index, so a lone older section still
     * shows the older label.
     */
    override fun onBindViewHolderForSection(holder: CustomBaseViewHolder, section: Int) {
        val viewHolder = holder as SectionViewHolder
        viewHolder.sectionNameTextView.text = headerNames[getSection(section)]
    }

    /**
     * Fills the row and sets a tap listener. The listener reads the adapter position when tapped,
     * so it reflects moves since binding, but sectionInfo and notification are fixed at bind time.
     */
    override fun onBindViewHolderForItem(
        holder: CustomBaseViewHolder,
        section: Int,
        itemPosition: Int,
    ) {
        val viewHolder = holder as ItemViewHolder
        val sectionInfo = getSection(section)
        val notification = getItem(section, itemPosition)
        setDataToItemViewHolder(viewHolder, sectionInfo, notification)
        viewHolder.itemView.setOnClickListener {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(
                    viewHolder.getAdapterPosition(),
                    sectionInfo,
                    notification
                )
            }
        }
    }

    /**
     * Applies one notification to a row. It sets title and message, the timestamp label, the
     * environment label, the read or unread backgrounds, swipe-menu text and icons, and the icon
     * or avatar, then registers the swipe-menu click handler. Every visual property is set in both
     * branches, so recycled holders do not keep values from a previous item.
     */
    fun setDataToItemViewHolder(
        viewHolder: ItemViewHolder,
        sectionInfo: Int,
        notification: ZCNotification,
    ) {
        val date = Date(notification.timeStamp)
        // With a title, the title is semi-bold and the message shows only if non-empty. With no
        // title, the message moves into the title slot in normal weight and the message view is
        // hidden.
        if (notification.title != null && notification.title!!.isNotEmpty()) {
            viewHolder.title.text = notification.title
            viewHolder.title.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
            newThemeConfig?.let {
                viewHolder.title.setTextStyleForNewTheme(it.getTypography().bodySmall.semiBold)
            }
            if (notification.message != null && notification.message!!.isNotEmpty()) {
                viewHolder.message.text = notification.message
                viewHolder.message.visibility = View.VISIBLE
            } else {
                viewHolder.message.visibility = View.GONE
            }

        } else {

            viewHolder.title.text = notification.message
            viewHolder.title.setTextStyle(ZCCustomTextStyle.NORMAL)
            viewHolder.message.visibility = View.GONE
            newThemeConfig?.let {
                viewHolder.title.setTextStyleForNewTheme(it.getTypography().bodySmall.regular)
            }

        }

        viewHolder.timeStampTxt.text =
            getDateString(activity, todayDate, date, toDateFormat, todayDateFormat)

        // Only production hides the dot and label. A null environment shows both, with an empty
        // label from getStringForEnvironment.
        if (notification.environment == ZCEnvironment.PRODUCTION) {
            viewHolder.environmentSepDotView.visibility = View.GONE
            viewHolder.environmentText.visibility = View.GONE
        } else {
            viewHolder.environmentSepDotView.visibility = View.VISIBLE
            viewHolder.environmentText.visibility = View.VISIBLE
            viewHolder.environmentText.text = getStringForEnvironment(activity, notification.environment)
        }

        // Each bind creates a new GradientDrawable for contentLayout, which setShadowAndBg later
        // casts and recolours. The read colour is used for read rows and the subtle primary colour
        // for unread rows. mSwipeMenuLayout gets its own background behind the content, and both
        // paths assert that it is non-null.
        if (notification.isRead) {
            val readColor: GradientDrawable = GradientDrawable()
            if (newThemeConfig != null) {
                readColor.setColor(newThemeConfig.getNeutralColor().surface.light)
            } else {
                readColor.setColor(ContextCompat.getColor(activity, R.color.dashboard_screen_bg_color))
            }

            viewHolder.contentLayout.background = readColor
            if (newThemeConfig != null) {
                viewHolder.mSwipeMenuLayout!!
                    .background = ColorDrawable(newThemeConfig.getPrimaryColor().card.subtle)
            } else {
                val backgroundColor = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(
                    activity,
                    R.color.black,
                    R.color.twenty_percent_white
                )
                viewHolder.mSwipeMenuLayout!!.background = backgroundColor
            }

        } else {
            val unReadColor: GradientDrawable = GradientDrawable()
            if (newThemeConfig != null) {
                unReadColor.run {
                    setColor(newThemeConfig.getPrimaryColor().surface.subtleLite)
                }
            } else {
                // Without a new theme, an unread row starts from the screen background colour,
                // then gets a tint of the selection colour at the alpha given by the dimen
                // resource.
                unReadColor.run {
                    setColor(
                        ContextCompat.getColor(activity, R.color.dashboard_screen_bg_color)
                    )
                    val selectionColor = ZCBaseUtilKt.setAlphaToColor(
                        ContextCompat.getColor(activity, R.color.dashboard_notification_item_selection_color),
                        ResourcesCompat.getFloat(activity.resources, R.dimen.dashboard_notification_selection_bg_alpha)
                    )
                    ZCBaseUtilKt.applyTintUsingColorInt(this, selectionColor)
                }
            }
            viewHolder.contentLayout.background = unReadColor
            if (newThemeConfig != null) {
                viewHolder.mSwipeMenuLayout!!.background = ColorDrawable(newThemeConfig.getPrimaryColor().card.subtle)
            } else {
                viewHolder.mSwipeMenuLayout!!.background = ColorDrawable(ContextCompat.getColor(activity, R.color.default_creator_theme_color))
            }
        }

        // Must run before any swipe-state change on this holder, since setShadowAndBg(false)
        // dereferences the notification stored here.
        viewHolder.configureSwipeMenuLayoutForNotification(notification)

        // False only for a mention whose bitmap is not in the cache; that case triggers the
        // LiveData load below.
        val imageloaded = viewHolder.setIcon(notification)

        // The listener is registered again on each bind, so its captured sectionInfo and
        // notification always belong to the current item. Data 1 and 2 match the dataObj values
        // set in initSwipeMenuLayout for the mark read/unread item and the clear item.
        viewHolder.mSwipeMenuLayout!!.mRightMenuLayout!!
            .registerSwipeMenuItemClickListener(object :
                SwipeMenuView.OnSwipeMenuViewClick {

                override fun onSwipeMenuItemClick(
                    swipeMenuView: SwipeMenuView,
                    swipeMenuItem: SwipeMenuItem<*>,
                ) {
                    when (swipeMenuItem.data as Int) {
                        1 -> {
                            if (itemClickListener != null) {
                                itemClickListener!!.markReadUnReadClicked(
                                    viewHolder.getAdapterPosition(),
                                    sectionInfo,
                                    notification
                                )
                            }
                        }
                        2 -> {
                            if (itemClickListener != null) {
                                itemClickListener!!.onClearClicked(
                                    viewHolder.getAdapterPosition(),
                                    sectionInfo,
                                    notification
                                )
                            }
                        }
                    }
                }
            })

        //Handle only comment type image loading separately
        if (!imageloaded && notification.category == ZCNotificationCategory.RECORD_MENTIONS && notification.notifiedBy != null) {
            // Position at bind time, compared when the bitmap arrives. A mismatch means the holder
            // has moved or been reused, so the late image is dropped.
            val currentPos = viewHolder.getAdapterPosition()
            if (containerHelper != null) {
                val liveData: LiveData<Bitmap?>? = containerHelper!!.getCommentImage(
                    notification.notifiedBy!!.toLong()
                )
                if (liveData != null) {
                    // Observed once for this lifecycle owner. If containerHelper is unset or
                    // returns null, the row keeps the fallback mention icon.
                    liveData.observerOnce(lifecycleOwner, { imageBitmap ->
                        //Only set if the viewHolder is for same item. Due to reordering and swiping item positions will change
                        if (currentPos == viewHolder.getAdapterPosition()) {
                            viewHolder.setImageBitmap(imageBitmap)
                        }
                    })
                }
            }
        }
    }

    /**
     * Removes the notification from the backing list and from its section list. position must be
     * the item's adapter position. If the section becomes empty, its key is dropped from keyList
     * (the empty list stays in the map) and position - 1, taken to be its header, is also removed.
     * Example: a today section with one item at position 1 and its header at 0 notifies 1, then 0.
     */
    fun removeNotification(position: Int, sectionInfo: Int, notification: ZCNotification) {
        (notificationInfo.notifications as MutableList<ZCNotification>).remove(notification)
        val list: MutableList<ZCNotification> = sectionBasedNotificationList[sectionInfo]!!
        list.remove(notification)
        var deletedSection = false
        if (list.size == 0) {
            keyList.remove(sectionInfo)
            deletedSection = true
        }
        notifyItemRemoved(position)
        if (deletedSection) {
            notifyItemRemoved(position - 1)
        }
    }

    /**
     * Header holder; sectionNameTextView is assigned in onCreateViewHolderForSection before any
     * bind.
     */
    private class SectionViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var sectionNameTextView: ZCCustomTextView
    }

    /**
     * Item holder whose views are assigned in onCreateViewHolderForItem. notification holds the
     * last bound item for setShadowAndBg.
     */
    class ItemViewHolder (
        itemView: View,
        swipeMenuLayout: SwipeMenuLayout,
    ) : CustomBaseViewHolder(itemView, swipeMenuLayout) {
        private val context: Context
        private val newThemeConfig: ZCNewTheme?
        var notification: ZCNotification? = null
        lateinit var contentLayout: LinearLayout
        lateinit var itemInfoLayout: LinearLayout
        lateinit var iconParentLayout: LinearLayout
        lateinit var iconImageView: ImageView
        lateinit var iconTextView: ZCCustomTextView
        lateinit var title: ZCCustomTextView
        lateinit var message: ZCCustomTextView
        lateinit var timeStampTxt: ZCCustomTextView
        lateinit var environmentSepDotView: View
        lateinit var environmentText: ZCCustomTextView
        lateinit var divider: View

        /**
         * The theme config is read from the item's own context, and the swipe menu is set up once
         * per holder, not per bind.
         */
        init {
            context = itemView.context
            newThemeConfig = context.getZCNewThemeConfig()
            initSwipeMenuLayout()
        }

        override val isRightSwipeMenuExists = false
        override val isDragEnabled = false
        override val isLeftSwipeMenuExists = true

        /**
         * Sets up the swipe menu once. It fixes the maximum swipe distance, tags the two menu
         * items with data 1 (mark read/unread) and 2 (clear), and with a new theme sets their
         * icon, colours, text style and widths. The themed widths are 105+18 = 123dp and 69+37 =
         * 106dp, which add up to the 229dp maximum swipe, so a full swipe reveals both items
         * exactly.
         */
        private fun initSwipeMenuLayout() {
            mSwipeMenuLayout?.run {
                val maxSwipeSize = if (newThemeConfig != null) 229 else 195
                val rightSwipeLayout = mRightMenuLayout!!.apply {
                    swipeType = 2
                }

                maxSwipeForSwipeMenuView = ZCBaseUtil.dp2pxFloat(maxSwipeSize, context)

                val markReadUnReadView: SwipeMenuItemImpl =
                    rightSwipeLayout.findViewById(
                        R.id.notification_list_item_mark_read_unread_view
                    )
                markReadUnReadView.dataObj = 1

                val clearView: SwipeMenuItemImpl =
                    rightSwipeLayout.findViewById(
                        R.id.notification_list_item_clear_view
                    )

                newThemeConfig?.let {
                    clearView.run {
                        setIcon(ContextCompat.getDrawable(context,
                            R.drawable.notification_delete_icon_for_new_theme)!!
                        )
                        background = ColorDrawable(
                            it.getWarningColor().surface.subtleLite
                        )
                    }
                }

                clearView.dataObj = 2

                newThemeConfig?.let {
                    markReadUnReadView.run {
                        val markReadAndUnReadViewWidth = 105 + 18
                        val viewWidthInPx = ZCBaseUtil.dp2pxFloat(markReadAndUnReadViewWidth, context).roundToInt()
                        val viewLayoutParams = layoutParams
                        viewLayoutParams.width = viewWidthInPx
                        layoutParams = viewLayoutParams
                        textView.run {
                            setTextColor(it.getPrimaryColor().text.default)
                            NewThemeTypographyAndroidViewUtil.applyToTextView(this, it.getTypography().bodySmall.regular)
                        }
                    }

                    clearView.run {
                        textView.run {
                            setTextColor(it.getWarningColor().surface.default)
                            NewThemeTypographyAndroidViewUtil.applyToTextView(this, it.getTypography().bodySmall.regular)
                        }
                        val clearViewWidth = 69 + 37
                        val viewWidthInPx = ZCBaseUtil.dp2pxFloat(clearViewWidth, context).roundToInt()
                        val viewLayoutParams = layoutParams
                        viewLayoutParams.width = viewWidthInPx
                        layoutParams = viewLayoutParams
                    }
                }
            }
        }

        /**
         * Stores the notification and sets the mark item's label, icon and background for the
         * opposite action: a read row offers "mark as unread" and an unread row offers "mark as
         * read". Without a new theme, the background colour signals the state.
         */
        fun configureSwipeMenuLayoutForNotification(notification: ZCNotification) {
            this.notification = notification
            val markReadUnReadItem: SwipeMenuItemImpl =
                mSwipeMenuLayout!!.mRightMenuLayout!!.findViewById(
                    R.id.notification_list_item_mark_read_unread_view
                )
            if (notification.isRead) {
                newThemeConfig?.let {
                    markReadUnReadItem.apply {
                        setIcon(ContextCompat.getDrawable(context, R.drawable.notification_mark_as_unread_icon_for_new_theme)!!)
                        background = getBgDrawableForMarkAsReadAndUnReadForNewTheme(background)
                    }
                } ?: run {
                    markReadUnReadItem.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(
                        itemView.context, R.color.black, R.color.twenty_percent_white)
                }
                markReadUnReadItem.textView.text =
                    itemView.context.getString(R.string.notificationscreen_label_mark_as_un_read)
            } else {
                newThemeConfig?.let {
                    markReadUnReadItem.run {
                        setIcon(ContextCompat.getDrawable(context, R.drawable.notification_mark_as_read_icon_for_new_theme)!!)
                        background = getBgDrawableForMarkAsReadAndUnReadForNewTheme(background)
                    }
                } ?: run {
                    markReadUnReadItem.background = ColorDrawable(ContextCompat.getColor(itemView.context,
                        R.color.default_creator_theme_color))
                }
                markReadUnReadItem.textView.text =
                    itemView.context.getString(R.string.notificationscreen_label_mark_as_read)
            }
        }

        /**
         * Builds the themed background for the mark item: a warning-coloured layer under a
         * card-coloured shape. Its corner radii follow GradientDrawable's top-left, top-right,
         * bottom-right, bottom-left order, so only the right-hand corners are rounded, by the 12
         * corner-radius token, and the warning colour (also the clear item's background) shows in
         * those corners. A background that is already a LayerDrawable is returned unchanged, so
         * repeated binds reuse it. This is only called when newThemeConfig is non-null.
         */
        private fun getBgDrawableForMarkAsReadAndUnReadForNewTheme(existingBg: Drawable): Drawable {
            if (existingBg is LayerDrawable) {
                return existingBg
            }

            return newThemeConfig!!.let {
                val defaultPadding = ZCBaseUtil.dp2pxFloat(it.getCornerRadiusTokens().lg_12, context)
                val bgColorDrawable = ColorDrawable(it.getWarningColor().surface.subtleLite)
                val clearViewBg: GradientDrawable = GradientDrawable().run {
                    setColor(it.getPrimaryColor().card.subtle)
                    cornerRadii = floatArrayOf(
                        0f, 0f,
                        defaultPadding, defaultPadding, defaultPadding, defaultPadding,
                        0f, 0f
                    )
                    this
                }
                LayerDrawable(arrayOf(bgColorDrawable, clearViewBg))
            }
        }

        /**
         * Toggles the content background between swiping (all four corners rounded 12dp, unread
         * themed colour) and resting (square corners, colour chosen by read state when themed).
         * The existing background is cast to GradientDrawable, which the drawables set in
         * setDataToItemViewHolder satisfy. A missing background is replaced with a new one.
         */
        fun setShadowAndBg(isSwiping: Boolean) {
            var background: Drawable? = contentLayout.background
            if (background == null) {
                background = GradientDrawable()
            }

            if (isSwiping) {
                val bg = background as GradientDrawable
                val defaultPadding = ZCBaseUtil.dp2pxFloat(12, itemView.context)
                newThemeConfig?.let {
                    bg.setColor(it.getPrimaryColor().surface.subtleLite)
                }
                bg.cornerRadii = floatArrayOf(
                    defaultPadding, defaultPadding,
                    defaultPadding, defaultPadding,
                    defaultPadding, defaultPadding,
                    defaultPadding, defaultPadding
                )
            } else {
                val defaultPadding = 0.0f
                val bg = background as GradientDrawable
                if (newThemeConfig != null) {
                    if (notification!!.isRead) {
                        bg.setColor(newThemeConfig.getNeutralColor().surface.light)
                    } else {
                        bg.setColor(newThemeConfig.getPrimaryColor().surface.subtleLite)
                    }
                }
                bg.cornerRadius = defaultPadding
            }

            contentLayout.background = background
        }

        /**
         * Resets both icon views, recolours the shared icon background for the category, then
         * shows either a cached avatar or the category's font icon. It returns true when something
         * final is shown, and false when a mention has no cached bitmap, so the caller can load
         * it. A mention with no notifiedBy takes the font-icon path.
         */
        fun setIcon(notification: ZCNotification): Boolean {
            iconTextView.visibility = View.GONE
            iconImageView.visibility = View.GONE

            val drawable = iconParentLayout.background
            val bgColor = NotificationUtil.getIconBgColorForNotification(itemView.context, notification.category)
            (drawable as GradientDrawable).setColor(bgColor)

            if (notification.category == ZCNotificationCategory.RECORD_MENTIONS &&
                notification.notifiedBy != null) {
                //Try loading from cache if already loaded.
                val bitmap: Bitmap? = NotificationUtil.getBitmapToCache(
                    notification.notifiedBy.toString()
                )
                return setImageBitmap(bitmap)
            } else {
                val icon = NotificationUtil.getFontIconForNotification(
                    itemView.context, notification.category
                )
                iconTextView.text = icon
                val iconTextColor = NotificationUtil.getIconFgColorForNotification(
                    itemView.context, notification.category
                )
                iconTextView.setTextColor(iconTextColor)
                iconTextView.visibility = View.VISIBLE

                return true
            }
        }

        /**
         * Shows the bitmap and returns true. A null bitmap shows the mention font icon and colour
         * instead and returns false, so a failed or missing image load still leaves a visible
         * icon.
         */
        fun setImageBitmap(imageBitmap: Bitmap?): Boolean {
            if (imageBitmap != null) {
                //Set Image
                iconImageView.setImageBitmap(imageBitmap)
                iconImageView.visibility = View.VISIBLE
                iconTextView.visibility = View.GONE
                return true
            } else {
                //Reset imageview and set default icon
                iconImageView.visibility = View.GONE
                iconTextView.visibility = View.VISIBLE
                itemView.context.run {
                    iconTextView.text = NotificationUtil.getFontIconForNotification(
                        this, ZCNotificationCategory.RECORD_MENTIONS
                    )
                    iconTextView.setTextColor(
                        NotificationUtil.getIconFgColorForNotification(
                            this, ZCNotificationCategory.RECORD_MENTIONS
                        )
                    )
                }

                return false
            }
        }
    }
}

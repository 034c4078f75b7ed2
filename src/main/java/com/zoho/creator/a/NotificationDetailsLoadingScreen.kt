/*
 * Shows a loading screen for a push notification, then sends the user on to the screen that
 * notification points at. onCreate reads the ZCPushNotification extra that getIntent stores, sets
 * up the view model's observer, and starts the details fetch. The observer passes every loading,
 * error and success state to the shared screen handling. On success there are two paths. If the
 * detail is a report notification that carries a preferred report list, the screen shows the
 * notification card and a list of reports to choose from, and tapping one forwards the user. Any
 * other detail forwards at once and the activity finishes.
 */
package com.zoho.creator.a

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.dashboard.NotificationPreferredReportListAdapter
import com.zoho.creator.a.dashboard.adapters.NotificationListAdapter
import com.zoho.creator.a.utils.NotificationUtil
import com.zoho.creator.a.viewmodel.NotificationDetailsLoadingScreenViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.PreferredReport
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerOnce
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Activity that stays on screen only while details load, or while the user picks a report.
 */
class NotificationDetailsLoadingScreen : ZCAppBasedUIContainerActivity() {

    /**
     * Set in onCreate only after the notification extra has been read, so an early return there
     * leaves it uninitialized.
     */
    private lateinit var viewModel: NotificationDetailsLoadingScreenViewModel
    /**
     * Kept as a field because the live-data observer reads it later with !!. It is assigned before
     * the fetch starts, which is what keeps that !! from failing.
     */
    private var notification: ZCPushNotification? = null
    /**
     * Passed to NotificationUtil.getCommentMentionImage for avatar loading. Dispatchers.Main makes
     * coroutines started in it run on the UI thread.
     */
    private val mainThreadScope = CoroutineScope(Dispatchers.Main)

    private lateinit var parentLayout: ViewGroup
    private lateinit var contentLayout: LinearLayout
    private lateinit var recyclerView: CustomRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme and layout-type setup runs before setContentView. The theme falls back to 1 when
        // getZCApplication gives null.
        ZCBaseUtilKt.setAppStartupVariablesDuringLaunchActivity(false)
        val application = getZCApplication()
        ZCBaseUtil.setTheme(application?.themeColor ?: 1, this)
        ZCTheme.layoutType = 1
        val context = this
        val themeConfig = context.getZCNewThemeConfig()
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(context, R.layout.layout_for_notification_details_loading))
        // If the extra is missing or is not a ZCPushNotification, onCreate stops here. The layout
        // is already inflated, but no fetch or observer is set up.
        val notification = intent.getParcelableExtra<Parcelable>(INTENT_KEY__NOTIFICATION_OBJ) as? ZCPushNotification ?: return
        this.notification = notification
        // The provider ties the view model to this activity, so it survives configuration changes.
        viewModel = ViewModelProvider(this)[NotificationDetailsLoadingScreenViewModel::class.java]

        val toolbar = this.findViewById<Toolbar?>(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, this.getString(R.string.appsettings_label_notification))

        parentLayout = findViewById(R.id.notification_details_screen_parent_layout)
        contentLayout = findViewById(R.id.notification_details_screen_content_layout)
        recyclerView = findViewById<CustomRecyclerView>(R.id.notification_details_screen_recyclerview)

        val reportChooseLayout = findViewById<LinearLayout>(R.id.notification_details_screen_report_options_parent_layout)
        reportChooseLayout.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(context, R.drawable.round_corner_4dp, R.color.nine_percent_white)

        // Under the new theme config, the outer layout turns transparent and only the content area
        // takes the surface colour.
        if (themeConfig != null) {
            parentLayout.setBackgroundColor(Color.TRANSPARENT)
            contentLayout.setBackgroundColor(themeConfig.neutralColor.surface.light)
        }

        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        FontIconDrawable(context, getString(R.string.icon_search), 16, ContextCompat.getColor(context, R.color.dashboard_notification_item_search_icon_color))
        // The observer is registered before the fetch is started on the next lines.
        addObservers()
        // Tells the fetch which views to use as its progress bar and network-error layout while
        // loading.
        var asyncProperties = viewModel.asyncProperties {
            this.progressbarId = R.id.relativelayout_progressbar
            this.networkErrorId = R.id.networkerrorlayout
            this.fallbackToScreenResource = false
        }
        viewModel.fetchNotificationDetails(this.notification!!, asyncProperties)
    }

    private fun addObservers() {
        val notificationDetailLiveData = viewModel.notificationDetailLiveData
        // Every emitted resource first goes through the default screen handling on parentLayout.
        // Only a SUCCESS continues, and that path assumes its data is non-null.
        notificationDetailLiveData.observe(this, Observer {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, parentLayout, it, null)
            if (it.status == ResourceStatus.SUCCESS) {
                performActionsAfterNotificationDetailsFetched(this.notification!!, it.data!!)
            }
        })
    }

    /**
     * The first call builds the adapter and its click listener. Later calls only swap the items,
     * so the listener keeps the detail captured the first time.
     */
    private fun setItemsToAdapter(detail: ZCAbstractNotificationDetail, list: List<PreferredReport>) {
        val adapter = recyclerView.adapter
        val preferredReportAdapter = adapter as? NotificationPreferredReportListAdapter
        if (preferredReportAdapter == null) {
            val newAdapter = NotificationPreferredReportListAdapter(this, list)
            newAdapter.setMarginHorizontal(ZCBaseUtil.dp2px(8, this))
            newAdapter.setOnItemClickedListener {
                (detail as AbstractReportNotification).compLinkName = it.linkName
                startIntentForNotification(detail)
            }
            recyclerView.setAdapter(newAdapter)
        } else {
            preferredReportAdapter.setItems(list)
        }
    }

    private fun performActionsAfterNotificationDetailsFetched(notification: ZCPushNotification, model: ZCAbstractNotificationDetail) {
        // A report notification with a non-null preferred list makes the user choose a report.
        // Anything else, including a null list, forwards at once.
        if (model is AbstractReportNotification && model.preferredReportList != null) {
            findViewById<View>(R.id.notification_details_screen_report_choose_layout).visibility = View.VISIBLE
            // If the inner ZCNotification is missing, a non-fatal is logged and the card is
            // hidden. The report list is still shown.
            if (notification.notification != null) {
                bindDataToNotification(notification.notification!!)
            } else {
                ZOHOCreator.addJAnalyticsNonFatalException("Notification Object is null in NotificationDetailsLoadingScreen", null)
                findViewById<View>(R.id.notification_details_screen_item_parent_layout).visibility = View.GONE
            }
            setItemsToAdapter(model, model.preferredReportList!!)
        } else {
            startIntentForNotification(model)
        }
    }

    /**
     * finish() follows the launch so this loading screen does not stay in the back stack.
     */
    private fun startIntentForNotification(detail: ZCAbstractNotificationDetail) {
        NotificationUtil.startIntentForNotification(this, detail, null)
        finish()
    }

    /**
     * Fills the notification card in the layout with title, message, time, environment label and
     * category icon.
     */
    private fun bindDataToNotification(notification: ZCNotification) {
        val timeStamp = notification.timeStamp
        // Both formats go to NotificationListAdapter.getDateString, which compares the date with
        // currentTime to build the label.
        val dateFormatter: SimpleDateFormat = SimpleDateFormat("dd MMM, hh.mm a", Locale.getDefault())

        val timeFormatter: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

        val currentTime = NotificationListAdapter.getCurrentTime()

        val parentLayout = findViewById<SwipeMenuLayout>(R.id.notification_details_screen_item_layout)
        val contentLayout = findViewById<LinearLayout>(R.id.notification_list_item_content_layout)
        val imageParentLayout = findViewById<LinearLayout>(R.id.notification_list_item_image_parent_layout)
        val imageView = findViewById<ImageView>(R.id.notification_list_item_image_imageview)
        val imageAsTextView = findViewById<ZCCustomTextView>(R.id.notification_list_item_image_as_text)
        val titleTextView = findViewById<ZCCustomTextView>(R.id.notification_list_item_title_textview)
        val messageTextView = findViewById<ZCCustomTextView>(R.id.notification_list_item_message_textview)
        val timeTextView = findViewById<ZCCustomTextView>(R.id.notification_list_item_notification_time_textview)
        val dotSeperator = findViewById<View>(R.id.notification_list_item_dot_separator)
        val environmentTextView = findViewById<ZCCustomTextView>(R.id.notification_list_item_environment_text_view)

        val context: Context = this
        parentLayout.radius = ZCBaseUtil.dp2pxFloat(4, context)
        parentLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(context, R.color.card_bg, R.color.nine_percent_white)

        // The timestamp is read as epoch milliseconds through Date(long).
        val date = Date(timeStamp)

        // With no title, the message takes the title view in normal style and the message view is
        // hidden. For example, title "" and message "Record added" gives a single line "Record
        // added". With a title, it is semi-bold, and the message view shows only when the message
        // is non-empty.
        if (notification.title == null || notification.title!!.isEmpty()) {
            titleTextView.text = notification.message
            titleTextView.setTextStyle(ZCCustomTextStyle.NORMAL)
            messageTextView.visibility = View.GONE
        } else {
            titleTextView.text = notification.title
            titleTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)

            if (notification.message == null || notification.message!!.isEmpty()) {
                messageTextView.visibility = View.GONE
            } else {
                messageTextView.text = notification.message
                messageTextView.visibility = View.VISIBLE
            }
        }

        timeTextView.text = NotificationListAdapter.getDateString(context, currentTime, date, dateFormatter, timeFormatter)

        // Set visibility based on environment
        if (notification.environment === ZCEnvironment.PRODUCTION) {
            dotSeperator.setVisibility(View.GONE)
            environmentTextView.setVisibility(View.GONE)
        } else {
            dotSeperator.setVisibility(View.VISIBLE)
            environmentTextView.setVisibility(View.VISIBLE)

            // For non-production environments, the separator dot and this label name the
            // environment.
            val environmentString = NotificationListAdapter.getStringForEnvironment(context, notification.environment)
            environmentTextView.text = environmentString
        }

        // The text view uses the font-icon typeface because setFontIconToView writes an icon glyph
        // into it.
        imageAsTextView.setTypeface(TypefaceManager.getInstance().getFontIconTypeface(context))

        // The background must be a GradientDrawable because setIcon casts it to one. setIcon
        // replaces this colour with the category's background colour.
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#21B45B"))
        drawable.cornerRadius = ZCBaseUtil.dp2pxFloat(10f, context)

        imageParentLayout.background = drawable
        // Clips the avatar bitmap or glyph to the drawable's 10dp rounded corners.
        imageParentLayout.clipToOutline = true
        setIcon(notification, imageParentLayout, imageView, imageAsTextView)
    }

    // Method to set the icon based on the notification category
    fun setIcon(notification: ZCNotification, iconParentLayout: LinearLayout, iconImageView: ImageView, iconTextView: ZCCustomTextView) {
        // Both icon views start hidden. Later steps show exactly one, though in the async case
        // nothing shows until the image result arrives.
        iconTextView.visibility = View.GONE
        iconImageView.visibility = View.GONE
        val context: Context = this
        iconTextView.setTextColor(
            NotificationUtil.getIconFgColorForNotification(context, notification.category)
        )
        // This cast depends on bindDataToNotification having set a GradientDrawable as the
        // background first.
        val drawable = iconParentLayout.background as GradientDrawable
        drawable.setColor(
            NotificationUtil.getIconBgColorForNotification(context, notification.category)
        )
        // Record-mention notifications with a notifiedBy value try the sender's image. They check
        // the cache keyed by the notifiedBy string first, then fetch asynchronously. A null result
        // falls back to the category font icon.
        if (notification.category == ZCNotificationCategory.RECORD_MENTIONS && notification.notifiedBy != null) {
            val id = notification.notifiedBy.toString()
            val bitmap = NotificationUtil.getBitmapToCache(id)
            if (bitmap != null) {
                setBitmapToImage(iconImageView, bitmap)
            } else {
                NotificationUtil.getCommentMentionImage(mainThreadScope, notification.notifiedBy!!)
                    .observerOnce(this) {
                        if (it != null) {
                            setBitmapToImage(iconImageView, it)
                        } else {
                            setFontIconToView(iconTextView, notification.category)
                        }
                    }
            }
        } else {
            setFontIconToView(iconTextView, notification.category)
        }
    }

    /**
     * Shows the category's font-icon glyph in the text view used as the icon.
     */
    private fun setFontIconToView(iconTextView: ZCCustomTextView, category: ZCNotificationCategory) {
        iconTextView.setText(NotificationUtil.getFontIconForNotification(this, category))
        iconTextView.setVisibility(View.VISIBLE)
    }

    /**
     * Shows the given bitmap in the image view used as the icon.
     */
    private fun setBitmapToImage(imageView: ImageView, bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
        imageView.setVisibility(View.VISIBLE)
    }

    companion object {
        private const val LOG_TAG: String = "Notification Details"

        /**
         * Same key that onCreate reads the notification back with.
         */
        const val INTENT_KEY__NOTIFICATION_OBJ: String = "NOTIFICATION_OBJ"

        /**
         * Builds the intent that opens this screen, carrying the notification as a parcelable
         * extra.
         */
        fun getIntent(context: Context, notification: ZCPushNotification): Intent {
            val intent = Intent(context, NotificationDetailsLoadingScreen::class.java)
            intent.putExtra(INTENT_KEY__NOTIFICATION_OBJ, notification)
            // Code-signed and customer-portal builds also get a new no-referrer app session, whose
            // id is passed as ZC_APP_SESSION_ID.
            if (ZCreatorBaseApplication.isCodeSignedApp || ZCBaseUtil.isCustomerPortalApp(context)) {
                val session = ZCAppSessionManagement.NO_REFERRER.createZCAppSession(
                    ZOHOCreator.requireZCApplicationFromAppConfig()
                )
                intent.putExtra("ZC_APP_SESSION_ID", session.objSessionId)
            }
            return intent
        }
    }
}

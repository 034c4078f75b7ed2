/*
 * Caches user profile bitmaps in a size-bounded LRU keyed by the user id as text, opens the screen
 * that matches a tapped notification detail, loads the notification filter list, and builds icons
 * for system notifications. getNotificationImageSync downloads an image on the IO dispatcher and
 * writes the result into the cache. getIconForAndroidNotification reads that cache first. On a
 * miss it returns a category font icon at once and hands a rounded profile picture to a callback
 * later. The cache is shared state for the whole process and is created in the init block on first
 * access.
 */
package com.zoho.creator.a.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle

import androidx.collection.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.R
import com.zoho.creator.a.approval.ApprovalSummaryActivity
import com.zoho.creator.a.notification.model.NotificationFilterUiModel
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.detail.AnnouncementNotification
import com.zoho.creator.framework.model.notification.detail.ApprovalNotification
import com.zoho.creator.framework.model.notification.detail.BluePrintTransitionNotification
import com.zoho.creator.framework.model.notification.detail.RecordMentionNotification
import com.zoho.creator.framework.model.notification.detail.RecordNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractApplicationNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.image.CommonImageInMemoryCacheUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NotificationUtil {
    /**
     * Keys are zuid strings and sizes are counted in kilobytes, so capacity is a memory budget,
     * not an item count; assigned in init below.
     */
    private val mMemoryCache: LruCache<String, Bitmap>
    /**
     * Runs the profile-image fetches started by getIconForAndroidNotification; it belongs to this
     * object, not to any screen lifecycle.
     */
    private val mainThreadScope = CoroutineScope(Dispatchers.Main)

    /**
     * A null bitmap evicts the key instead of being stored, because androidx LruCache rejects null
     * values; a failed download therefore also drops any older image for that user.
     */
    fun addBitmapToCache(zuid: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            mMemoryCache.remove(zuid)
        } else {
            mMemoryCache.put(zuid, bitmap)
        }
    }

    /**
     * Plain read despite the name; null means never cached, evicted, or cleared by a null
     * download.
     */
    fun getBitmapToCache(zuid: String): Bitmap? {
        return mMemoryCache.get(zuid)
    }

    /**
     * Application-backed details first get an app session so the intent can carry its id;
     * announcements open their URL and return before the theme and extras steps; a detail matching
     * no branch leaves intent null and nothing is started.
     */
    fun startIntentForNotification(activity: ZCBaseActivity, detail: ZCAbstractNotificationDetail, bundle: Bundle?) {
        var intent: Intent? = null
        var zcAppSessionId: String? = null
        if (detail is AbstractApplicationNotification) {
            val appUtilImpl = ZCAppSessionManagement.NO_REFERRER
            val sessionId = appUtilImpl.createZCAppSession(detail.applicationObject)
            // Stays null for details outside AbstractApplicationNotification, and that null is
            // still written as the ZC_APP_SESSION_ID extra below.
            zcAppSessionId = sessionId.objSessionId
        }
        if (detail is RecordNotification) {
            intent = Intent(activity, DetailViewListActivity::class.java)
            intent.putExtra("ZC_APP_SESSION_ID", zcAppSessionId)
            intent.putExtra("VIEW_LINK_NAME", (detail as RecordNotification).compLinkName)
            intent.putExtra("RECORD_ID", (detail as RecordNotification).recordId)
        } else if (detail is RecordMentionNotification) {
            intent = Intent(activity, DetailViewListActivity::class.java)
            intent.putExtra("ZC_APP_SESSION_ID", zcAppSessionId)
            intent.putExtra("VIEW_LINK_NAME", (detail as RecordMentionNotification).compLinkName)
            intent.putExtra("RECORD_ID", (detail as RecordMentionNotification).recordId)
            // Only the mention branch adds COMMENT_ID on top of the record extras.
            intent.putExtra("COMMENT_ID", (detail as RecordMentionNotification).commentId)
        } else if (detail is ApprovalNotification) {
            intent = Intent(activity, ApprovalSummaryActivity::class.java)
            intent.putExtra("ZC_APP_SESSION_ID", zcAppSessionId)
            intent.putExtra("formLinkName", (detail as ApprovalNotification).formLinkName)
            intent.putExtra("approval_recordId", (detail as ApprovalNotification).recordId)
            intent.putExtra("approvalId", (detail as ApprovalNotification).approvalId)
        } else if (detail is BluePrintTransitionNotification) {
            intent = Intent(activity, DetailViewListActivity::class.java)
            intent.putExtra("ZC_APP_SESSION_ID", zcAppSessionId)
            intent.putExtra("VIEW_LINK_NAME", (detail as BluePrintTransitionNotification).compLinkName)
            intent.putExtra("RECORD_ID", (detail as BluePrintTransitionNotification).recordId)
        } else if (detail is AnnouncementNotification) {
            ZCBaseUtil.handleExternalURL(activity, (detail as AnnouncementNotification).targetUrl, 0, null, null)
            return
        }
        if (intent != null) {
            // Sets the global ZCTheme.layoutType to 1 before launching, and the value stays
            // changed after this method returns.
            val isTheamFromFramework = ZCTheme.layoutType == 1
            if (!isTheamFromFramework) {
                ZCTheme.layoutType = 1
            }
            // The caller's bundle is added last, so any of its keys with the same names replace
            // the extras set above.
            intent.putExtra("notification", true)
            bundle?.let { intent!!.putExtras(it) }
            activity.startActivity(intent)
        }
    }

    /**
     * Returns the LiveData at once and fills it later; any exception posts null, so observers see
     * null for both "no image" and "failed". Cancelling the caller's scope means no value is ever
     * posted.
     */
    fun getCommentMentionImage(coroutineScope: CoroutineScope, zuid: Long): LiveData<Bitmap?> {
        val data = MutableLiveData<Bitmap?>()
        coroutineScope.launch {
            try {
                val bitmap = getNotificationImageSync(zuid)
                data.postValue(bitmap)
            } catch (e: Exception) {
                data.postValue(null)
            }
        }
        return data
    }

    /**
     * The URL is built on the caller's dispatcher and only the download runs on IO; the result,
     * null included, updates the cache, and exceptions reach the caller.
     */
    suspend fun getNotificationImageSync(zuid: Long): Bitmap? {
        val imageURL = ZOHOCreator.getUserProfileImageURL(zuid)
        val bitmap = withContext(Dispatchers.IO) {
            NetworkUtil.getImageFromUrl(imageURL, true)
        }
        addBitmapToCache(zuid.toString(), bitmap)
        return bitmap
    }

    /**
     * The when covers every category, so adding a category to the enum forces a new branch here;
     * each string resource is a font-icon glyph.
     */
    fun getFontIconForNotification(context: Context, category: ZCNotificationCategory): String {
        return when (category) {
            ZCNotificationCategory.RECORD -> context.getString(R.string.icon_notification_record_notification)
            ZCNotificationCategory.RECORD_MOBILE_ONLY -> context.getString(R.string.icon_notification_record_mobile_only)
            ZCNotificationCategory.RECORD_MENTIONS -> context.getString(R.string.icon_notification_record_mentions)
            ZCNotificationCategory.APPROVAL -> context.getString(R.string.icon_notification_approval_pending)
            ZCNotificationCategory.BLUE_PRINT_TRANSITION -> context.getString(R.string.icon_notification_blueprint_transition)
            ZCNotificationCategory.ANNOUNCEMENT -> context.getString(R.string.icon_notification_announcement)
            ZCNotificationCategory.UNKNOWN -> context.getString(R.string.icon_notification_unknown)
        }
    }

    /**
     * category is not used, so every category gets the same colour: the theme colour at 30% alpha
     * in dark mode and 20% in light mode.
     */
    fun getIconBgColorForNotification(context: Context, category: ZCNotificationCategory): Int {
        return if (ZCBaseUtilKt.isDarkMode(context)) {
            ZCBaseUtilKt.setAlphaToColor(ZCBaseUtil.getThemeColor(context), 0.3f)
        } else {
            ZCBaseUtilKt.setAlphaToColor(ZCBaseUtil.getThemeColor(context), 0.2f)
        }
    }

    fun getIconFgColorForNotification(context: Context, category: ZCNotificationCategory): Int {
        return if (ZCBaseUtilKt.isDarkMode(context)) {
            Color.WHITE
        } else {
            ZCBaseUtil.getThemeColor(context)
        }
    }

    /**
     * Runs entirely on IO and returns null before any network call when multiple apps are not
     * supported; otherwise the list always starts with an unread filter at index 0, followed by
     * the fetched non-null filters.
     */
    suspend fun getNotificationFilters(prevSelectedFilter: NotificationFilter?): NotificationFilterUiModel? {
        return withContext(Dispatchers.IO) {
            val appFilters = ArrayList<NotificationFilter>()
            appFilters.add(UnreadNotificationFilter())
            if (!MobileUtilNew.isMultipleZCAppSupportedMobileApp()) {
                return@withContext null
            }
            // Awaited right away, so the fetch runs in sequence, and its exceptions propagate out
            // of withContext.
            val notificationAppListFilter = async { ZOHOCreator.getNotificationAppListFilter() }
            val fetchedFilters = notificationAppListFilter.await().filterNotNull()
            appFilters.addAll(fetchedFilters)
            var selectedFilter: NotificationFilter? = null
            // An unread previous selection maps to the new unread instance at index 0. An app
            // filter is re-found by filterValue and becomes null if that app is gone. A null or
            // any other previous filter leaves nothing selected.
            prevSelectedFilter?.let {
                if (it is UnreadNotificationFilter){
                    selectedFilter = appFilters.get(0)
                }
                if (it is NotificationAppFilter) {
                    selectedFilter = fetchedFilters.find { value ->
                                    value.filterValue == it.filterValue
                                }
                }
            }
            NotificationFilterUiModel(appFilters, selectedFilter)
        }
    }

    /**
     * Only a cache hit returns a profile picture right away; on a miss the callback fires later on
     * the main thread, and only if the download yields a bitmap, because failures are swallowed.
     */
    fun getIconForAndroidNotification(
        context: Context,
        notification: ZCNotification,
        onBitmapReceivedAsync: (Bitmap) -> Unit
    ): Bitmap {
        if (notification.category == ZCNotificationCategory.RECORD_MENTIONS
            && notification.notifiedBy != null
        ) {
            val bitmap = getBitmapToCache(notification.notifiedBy.toString())
            if (bitmap != null) {
                return createRoundedBitmapForNotification(context, bitmap)
            } else {
                mainThreadScope.launch {
                    try {
                        val bitmap = getNotificationImageSync(notification.notifiedBy!!)
                        bitmap?.let {
                            val roundBitmap = createRoundedBitmapForNotification(context, it)
                            onBitmapReceivedAsync(roundBitmap)
                        }
                    } catch (_: Exception) { }
                }
                // The fallback icon shows until the callback delivers the rounded picture.
                return getIconForAndroidNotification(context, notification.category)
            }
        } else {
            return getIconForAndroidNotification(context, notification.category)
        }
    }

    /**
     * The output is always a 64dp square, whatever the source size; drawBitmap stretches the whole
     * source to fill it without keeping the aspect ratio.
     */
    internal fun createRoundedBitmapForNotification(context: Context, srcBitmap: Bitmap): Bitmap {
        val largeNotifiIconSize = ZCBaseUtil.dp2pxFloat(64, context)
        val roundedBitmap = Bitmap.createBitmap(
            largeNotifiIconSize.toInt(), largeNotifiIconSize.toInt(), Bitmap.Config.ARGB_8888
        )
        val path = Path()
        // min(size, size/2) is always size/2, so the circle touches all four edges; if dp2pxFloat
        // gives 128f, the bitmap is 128x128 and the circle has centre (64, 64) and radius 64.
        path.addCircle(largeNotifiIconSize / 2, largeNotifiIconSize / 2, Math.min(largeNotifiIconSize, largeNotifiIconSize / 2), Path.Direction.CW)

        val sourceRect = Rect(0, 0, srcBitmap.width, srcBitmap.height)
        val destRect = Rect(0, 0, roundedBitmap.width, roundedBitmap.height)

        val canvas = Canvas(roundedBitmap)
        // The new ARGB_8888 bitmap starts transparent, so pixels outside the clip stay see-through
        // and give the round shape.
        canvas.clipPath(path)
        canvas.drawBitmap(srcBitmap, sourceRect, destRect, null)
        return roundedBitmap
    }

    /**
     * Works in place: clipOutPath leaves only the area outside the circle drawable, and SRC mode
     * writes transparent pixels instead of blending. The bitmap must be mutable for the Canvas,
     * and the circle follows the 64dp size, not bmp's own size.
     */
    private fun makeRoundedBitmap(context: Context, bmp: Bitmap) {
        val c = Canvas(bmp)
        val largeNotifiIconSize = ZCBaseUtil.dp2pxFloat(64, context)
        val path = android.graphics.Path()
        path.addCircle(largeNotifiIconSize / 2, largeNotifiIconSize / 2, Math.min(largeNotifiIconSize, largeNotifiIconSize / 2), Path.Direction.CW)
        c.clipOutPath(path)
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC)
    }

    /**
     * Draws the category glyph in white for dark mode, otherwise in the configured app's theme
     * colour.
     */
    fun getIconForAndroidNotification(context: Context, category: ZCNotificationCategory): Bitmap {
        val fontStr = getFontIconForNotification(context, category)
        val fontColor: Int

        if (ZCBaseUtilKt.isDarkMode(context)) {
            fontColor = Color.WHITE
        } else {
            val zcApplication = ZOHOCreator.getZCApplicationFromAppConfig()
            // Used when there is no configured application or it has no theme colour.
            val themeColor = zcApplication?.themeColor ?: MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP
            fontColor = ZCBaseUtil.getThemeColor(themeColor, context)
        }
        return ZCBaseUtilKt.getFontIconAsBitmap(context, fontStr, 0, fontColor)
    }

    /**
     * Runs once, when the object is first used, so cacheSize is read only at that moment.
     */
    init {
        val cacheSize: Int = CommonImageInMemoryCacheUtil.cacheSize
        mMemoryCache = object : LruCache<String, Bitmap>(cacheSize) {
            // For example, a 128x128 ARGB_8888 bitmap is 65536 bytes and counts as 64; integer
            // division counts bitmaps under 1024 bytes as 0.
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.byteCount / 1024
            }
        }
    }
}

/*
 * Shows a RecyclerView list of ZCApplication rows for offline setup, each with an icon and the app
 * name, and passes a tapped row's application to the OnItemClickListener. The adapter holds the
 * list, a per-color cache of icon backgrounds shared by all holders, and one
 * AppLogoDownloadManager that it hands to every ViewHolder. On bind, a holder picks a text icon or
 * an image icon from appIconType. An image icon comes from the cached logo file or, if there is
 * none, from a download whose callback is ignored once the holder has been rebound.
 */
package com.zoho.creator.a.offlinecomponents

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.utils.AppLogoDownloadManager
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import java.io.File

/**
 * applicationList is kept by reference, and setItems changes it in place, so the caller's list
 * changes too.
 */
class OfflineSetupAppListAdapter(
    private val context: Context,
    private val applicationList: MutableList<ZCApplication>,
    private val itemClickListener: OnItemClickListener
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Keyed by background color string and filled lazily by ViewHolder.getBackgroundDrawable, so
     * rows with the same color reuse one drawable.
     */
    private val drawableCacheHashMap = hashMapOf<String, Drawable>()
    private val deviceDensity = context.resources.displayMetrics.density
    private val appLogoDownloadManager = AppLogoDownloadManager.getInstance(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.offline_setup_app_list_item_layout, parent, false)
        return ViewHolder(appLogoDownloadManager, view)
    }

    override fun getItemCount() = applicationList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val application = applicationList[position]
        val viewHolder = holder as ViewHolder
        viewHolder.setAppIcon(application, drawableCacheHashMap)
        viewHolder.appNameTextView.text = application.appName

        // Only row 0 gets an 8dp top margin, which is 16px at density 2.0. Recycled holders keep
        // whatever margin they last had, so the other positions reset it to 0 when it isn't
        // already 0.
        if (position == 0) {
            val layoutParams = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = (8 * deviceDensity).toInt()
        } else if ((viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin != 0) {
            val layoutParams = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = 0
        }

        // Set again on each bind so the click reports this position's application, not the
        // holder's previous item.
        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(application)
        }
    }

    /**
     * Replaces the contents of the same list instance the adapter was built with.
     */
    fun setItems(applicationList: List<ZCApplication>) {
        this.applicationList.clear()
        this.applicationList.addAll(applicationList)
    }

    private class ViewHolder(val appLogoDownloadManager: AppLogoDownloadManager, itemView: View): CustomBaseViewHolder(itemView) {

        val iconTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_app_list_listItem_iconTextView)
        val iconImageView: ImageView = itemView.findViewById(R.id.offline_setup_app_list_listItem_iconImageView)
        /**
         * Listener for the latest download request; the callback compares itself with this field
         * to discard stale results.
         */
        private var appLogoDownloadListener: AppLogoDownloadManager.Listener? = null

        val appNameTextView: ZCCustomTextView = itemView.findViewById(R.id.offline_setup_app_list_listItem_appNameTextView)

        init {
            // The oval background together with clipToOutline crops the logo bitmap to a circle.
            iconImageView.clipToOutline = true
            iconImageView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
            }
        }

        fun setAppIcon(zcApp: ZCApplication, drawableCacheHashMap: HashMap<String, Drawable>) {
            // Both views start hidden and any pending listener is cleared, so a recycled holder
            // shows nothing of its previous app. Types 3 and 1 show the text view, types 5 and 4
            // show the image view, and any other type leaves both hidden.
            iconImageView.visibility = View.GONE
            iconTextView.visibility = View.GONE
            appLogoDownloadListener = null

            when (zcApp.appIconType) {
                3, 1 -> {
                    iconTextView.visibility = View.VISIBLE
                    setAppIconTextView(zcApp, drawableCacheHashMap)
                }

                5, 4 -> {
                    // Clears the previous app's bitmap so it isn't shown while the new logo loads.
                    iconImageView.setImageDrawable(null)
                    iconImageView.visibility = View.VISIBLE
                    setAppIconImageView(zcApp)
                }
            }
        }

        /**
         * Returns the cached drawable for this color, or builds one. The resource is mutated first
         * so the color, shape and radius set here change only this copy and not other users of the
         * resource; the copy is then stored under the color string.
         */
        private fun getBackgroundDrawable(backgroundColor: String, drawableCacheHashMap: HashMap<String, Drawable>): Drawable {
            val context = itemView.context
            var drawable = drawableCacheHashMap[backgroundColor] as LayerDrawable?
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(context, R.drawable.round_corner_app_icon) as LayerDrawable
                drawable.mutate()
                val appIconShape = drawable.findDrawableByLayerId(R.id.shape_app_icon) as GradientDrawable
                appIconShape.setColor(Color.parseColor(backgroundColor))
                appIconShape.cornerRadius = 0f
                appIconShape.shape = GradientDrawable.OVAL
                drawableCacheHashMap[backgroundColor] = drawable
            }
            return drawable
        }

        private fun setAppIconTextView(zcApp: ZCApplication, drawableCacheHashMap: HashMap<String, Drawable>) {
            val context = itemView.context
            iconTextView.background = getBackgroundDrawable(zcApp.requireAppIconBackgroundColor(context), drawableCacheHashMap)
            iconTextView.setTextColor(Color.parseColor(zcApp.requireAppIconForegroundColor(context)))
            // Type 1 shows a glyph from the brand icon font; the other text type shows
            // appIconValue as plain text.
            if (zcApp.appIconType == 1) {
                // The icon value maps to a string resource holding the glyph of the brand icon font
                val iconResourceName = (zcApp.appIconValue ?: "").replace("-", "_")
                iconTextView.typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zc-app-brand-icons.ttf")
                // Dashes become underscores, so "a-b" looks up the string "a_b". getIdentifier
                // returns 0 when no such string exists, and the text then stays empty.
                val resId = context.resources.getIdentifier(iconResourceName, "string", context.packageName)
                var appIconString = ""
                if (resId != 0) {
                    try {
                        appIconString = context.resources.getString(resId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                iconTextView.text = appIconString
            } else {
                iconTextView.text = zcApp.appIconValue
            }
        }

        private fun setAppIconImageView(zcApp: ZCApplication) {
            // A cached logo file is decoded at once; otherwise a download starts and the holder
            // waits for its callback.
            val file = appLogoDownloadManager.getAppLogoCacheFileIfExists(zcApp)
            if (file != null && file.exists()) {
                setImageBitmapFromFile(file)
                return
            }
            val appLogoDownloadListener = object : AppLogoDownloadManager.Listener {
                override fun onLogoDownloaded(file: File?) {
                    // Ignore downloads requested before this holder was rebound
                    if (this@ViewHolder.appLogoDownloadListener != this) {
                        return
                    }
                    setImageBitmapFromFile(file)
                }
            }
            // Stored before start so that the callback's identity check treats this listener as
            // current.
            this.appLogoDownloadListener = appLogoDownloadListener
            appLogoDownloadManager.start(zcApp, appLogoDownloadListener)
        }

        /**
         * Decodes the file scaled for a 60dp target and closes the stream through use. A null file
         * leaves the image view as setAppIcon cleared it.
         */
        private fun setImageBitmapFromFile(file: File?) {
            if (file != null) {
                iconImageView.setImageBitmap(
                    file.inputStream().use { ImageUtil.scaleAndDecodeBitmapForRendering(
                        it,
                        ZCBaseUtil.dp2px(60, itemView.context),
                        false
                    ) }
                )
            }
        }

        override val isRightSwipeMenuExists = false

        override val isLeftSwipeMenuExists = false

        override val isDragEnabled = false
    }

    interface OnItemClickListener {

        fun onItemClick(zcApplication: ZCApplication)
    }
}

/*
 * Shows an error screen for a Creator application that cannot be opened: its icon, its name, two
 * message lines and a close button. onCreate reads the current ZCApplication and finishes at once
 * if there is none. It builds a rounded, coloured icon background, then hands off by icon type.
 * setTextAppIcon draws text or a font glyph on that background. setLogoAppIcon gives the image
 * view a rounded border and fills it from a coroutine once the logo file is available.
 */
package com.zoho.creator.a

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.a.dashboard.utils.AppLogoDownloadManager
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity
import java.util.Locale
import kotlinx.coroutines.launch

public class ApplicationNotAccessibleErrorScreenActivity : ZCAppBasedUIContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is wrapped in the screen container by EdgeToEdgeUtil before any views are
        // looked up.
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.layout_for_application_not_accessible_error_screen))

        val currentZCApp = getZCApplication()
        if (currentZCApp != null) {
            val appIconTextView = findViewById<ZCCustomTextView>(R.id.app_inaccessible_error_screen_app_icon_text_view)
            val appIconImageView = findViewById<ImageView>(R.id.app_inaccessible_error_screen_app_icon_imageview)

            val errorMsg1TextView = findViewById<ZCCustomTextView>(R.id.app_inaccessible_error_screen_app_name_text_view)
            val closeIconLayout = findViewById<View>(R.id.app_inaccessible_error_screen_close_icon_layout)
            val errorInfo1TextView = findViewById<ZCCustomTextView>(R.id.app_inaccessible_error_screen_error_line_1_text_view)
            val errorInfo2TextView = findViewById<ZCCustomTextView>(R.id.app_inaccessible_error_screen_error_line_2_text_view)
            // Clipping to the outline makes the logo follow the rounded border set in
            // setLogoAppIcon.
            appIconImageView.clipToOutline = true

            // mutate() stops the colour change below from affecting other users of this drawable.
            // The !! and the cast fail if the resource is missing or is not a LayerDrawable.
            val selectedAppIconLayerDrawable = ContextCompat.getDrawable(this, R.drawable.round_corner_app_icon)!!.mutate() as LayerDrawable
            val appShapeForAppNameLayer = selectedAppIconLayerDrawable.findDrawableByLayerId(R.id.shape_app_icon) as GradientDrawable
            // Color.parseColor throws IllegalArgumentException if the colour string cannot be
            // parsed.
            appShapeForAppNameLayer.setColor(Color.parseColor(currentZCApp.requireAppIconBackgroundColor(this)))
            // The radius is 10dp in pixels; for example, a density of 3.0 gives 30px.
            appShapeForAppNameLayer.cornerRadius = (resources.displayMetrics.density * 10)

            // Types 1 and 3 use the text view; types 4 and 5 hide it and use the logo. Any other
            // type leaves both views as the layout defines them.
            if (currentZCApp.appIconType == 3 || currentZCApp.appIconType == 1) {
                setTextAppIcon(currentZCApp, appIconTextView)
                appIconTextView.background = selectedAppIconLayerDrawable
            } else if (currentZCApp.appIconType == 4 || currentZCApp.appIconType == 5) {
                appIconTextView.visibility = View.GONE
                setLogoAppIcon(currentZCApp, appIconImageView)
            }
            errorMsg1TextView.text = currentZCApp.appName
            // Categories 1 and 3 get the admin wording; every other category gets the shared-user
            // wording.
            if (currentZCApp.appCategory == 1 || currentZCApp.appCategory == 3) {
                errorInfo1TextView.text = resources.getString(R.string.app_not_accessible_error_screen_error_line_1_for_admin)
                errorInfo2TextView.text = resources.getString(R.string.app_not_accessible_error_screen_error_line_2_for_admin)

            } else {
                errorInfo1TextView.text = resources.getString(R.string.app_not_accessible_error_screen_error_line_1_for_shared_user)
                errorInfo2TextView.text = resources.getString(R.string.app_not_accessible_error_screen_error_line_2_for_shared_user)
            }
            closeIconLayout.setOnClickListener { finish() }
        } else {
            finish()
            return
        }
    }

    private fun setTextAppIcon(zcApp: ZCApplication, appIconTextView: ZCCustomTextView) {
        appIconTextView.text = zcApp.appIconValue
        appIconTextView.setTextColor(Color.parseColor(zcApp.requireAppIconForegroundColor(this)))
        if (zcApp.appIconType == 1) {
            // Resource names cannot contain hyphens, so a value like "a-b" is looked up as "a_b".
            // The !! throws if the icon value is null.
            val imageName = zcApp.appIconValue!!.replace("-", "_");
            appIconTextView.typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(this, "zc-app-brand-icons.ttf")
            // getIdentifier returns 0 when no string resource has that name; the icon text is then
            // left empty.
            val resourceID = this.resources.getIdentifier(imageName, "string", packageName)
            var iconValue = ""
            if (resourceID != 0) {
                try {
                    iconValue = this.resources.getString(resourceID);
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This replaces the raw value set at the top of the method with the looked-up glyph.
            appIconTextView.text = iconValue
            appIconTextView.textSize = 40F;
        } else {
            // The text appearance is applied first, so the 32sp size and the icon's foreground
            // colour set after it are kept.
            appIconTextView.setTextAppearance(android.R.style.TextAppearance_Medium)
            appIconTextView.textSize = 32F;
            appIconTextView.setTextColor(Color.parseColor(zcApp.requireAppIconForegroundColor(this)))
            // The !! throws if the icon value is null; the text is uppercased in the default
            // locale.
            appIconTextView.text = zcApp.appIconValue!!.uppercase(Locale.getDefault())
        }
    }

    private fun setLogoAppIcon(zcApp: ZCApplication, logoImageView: ImageView) {
        // This is the target size for decoding the bitmap; for example, 90dp at density 2.0 is
        // 180px.
        val appIconSizeInPx = ZCBaseUtil.dp2px(90, this)
        /*
         * The same border object cannot be reused for different views ,need to create new instance for each
         * view
         */
        val border = GradientDrawable()
        border.cornerRadius = ZCBaseUtil.dp2pxFloat(10, this)
        logoImageView.background = border
        logoImageView.visibility = View.VISIBLE

        // start download

        lifecycleScope.launch {
            // The coroutine is tied to the activity's lifecycle, so it is cancelled if the screen
            // is destroyed. When no file is returned, the view shows only its border.
            val appLogoFile = AppLogoDownloadManager.getInstance(this@ApplicationNotAccessibleErrorScreenActivity).getAppLogoFile(zcApp, true)
            appLogoFile?.let {
                // use() closes the stream once the bitmap is decoded, even if decoding throws.
                logoImageView.setImageBitmap(appLogoFile.inputStream().use { ImageUtil.scaleAndDecodeBitmapForRendering(it, appIconSizeInPx, false) })
            }
        }
    }
}

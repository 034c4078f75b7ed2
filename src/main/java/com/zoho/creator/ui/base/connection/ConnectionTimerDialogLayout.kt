package com.zoho.creator.ui.base.connection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtilKt

/**
 * Provides a custom dialog view for displaying connection authorization timer information.
 * Shows the service logo and display name.
 *
 * @param context The context used for UI operations and resource resolution.
 * @param zcConnection The [ZCConnection] object containing authorization details.
 */
internal class ConnectionTimerDialogLayout(private val context: Context, private val zcConnection: ZCConnection) {
    /**
     * Shown whenever the service logo cannot be loaded.
     */
    private val defaultLogoDrawable: RoundedBitmapDrawable =
        ZCBaseUtilKt.getDefaultPlaceholderCircularDrawable(context)
    /**
     * Inflated without a root, so the layout_* attributes of the XML root are dropped until the
     * view is placed in a dialog.
     */
    private var view: View =
        LayoutInflater.from(context)
            .inflate(R.layout.connection_authorize_custom_dialog, null)
    private var companyLogo: ImageView = view.findViewById(R.id.service_logo_imageview)
    private var companyName: TextView = view.findViewById(R.id.service_name_textview)

    /**
     * Sits after the view fields because Kotlin runs initializers in declaration order. Any
     * earlier, companyLogo and companyName would not be set yet.
     */
    init {
        updateLogo()
    }

    private fun updateLogo() {
        // If the URL is null or fails to load, Glide shows the circular placeholder instead.
        ZCBaseUtilKt.getGlideRequestManager(context)
            .load(zcConnection.serviceLogoUrl)
            .error(defaultLogoDrawable)
            .centerInside()
            .into(companyLogo)
        companyName.text = zcConnection.serviceDisplayName
    }

    /**
     * Returns the custom dialog view to be displayed.
     *
     * @return The configured View instance with connection authorization information.
     */
    val viewLayout: View
        get() = view
}

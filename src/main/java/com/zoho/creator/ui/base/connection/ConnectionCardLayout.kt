/*
 * Binds one ZCConnection to a connection card, showing the service logo and name, the connection
 * type, the auth name, and a status: connected, disabled, soft or hard deprecated, or needing
 * authorization. The constructor looks up child views once, and which views it looks up depends on
 * isDetailView, so detail-only and list-only fields are only usable in their own mode. updateUI
 * stores the connection and calls updateConnectionStatusUI. That method first resets visibilities,
 * then picks exactly one status path, whose setters restyle the same shared views. Taps on the
 * authorize button or the switch row call connectionDelegate.authorizeConnection with the stored
 * connection.
 */
package com.zoho.creator.ui.base.connection

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.target.Target
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.util.URLSpanNoUnderline

/**
 * view must already contain every id looked up below for the chosen mode, since each findViewById
 * result is cast with a non-null cast. isDetailView is fixed for the object's lifetime and decides
 * both which views exist and which branch every status method takes.
 */
class ConnectionCardLayout(private val view: View,
                           val zcApplication: ZCApplication,
                           val context: Context,
                           private val connectionDelegate: ConnectionDelegate?,
                           private val isDetailView: Boolean=false) {

    private lateinit var authStatusWithIconLayout: LinearLayout
    private lateinit var authStatusWithoutIconLayout: LinearLayout
    private lateinit var authStatusLogo: ZCCustomTextView
    private lateinit var authStatusTextview: ZCCustomTextView
    private lateinit var authNameTextView: ZCCustomTextView
    private lateinit var connectionTypeTextView: ZCCustomTextView
    private lateinit var connectionTypeIcon: ZCCustomTextView

    /**
     * Detail-mode-only views. They are assigned only when isDetailView is true, so reading one in
     * list mode throws UninitializedPropertyAccessException; every use below sits behind an
     * isDetailView check.
     */
    private lateinit var authorizationDetailsLayout: LinearLayout
    private lateinit var authorizedBy: TextView
    private lateinit var authorizedOn: TextView
    private lateinit var authOperationLayout: View
    private lateinit var authOperationView: View
    private lateinit var switchLayout: View
    private lateinit var revokeLayout: View

    private lateinit var connectionInfoLayout: LinearLayout
    private lateinit var authNameLayout: View
    private lateinit var connectionInfoText: TextView
    private lateinit var connectionInfoIcon: ZCCustomTextView
    private lateinit var updateLayout: View
    private lateinit var updateConnection: ZCCustomTextView
    private lateinit var connectionInfoAlertMessage: ZCCustomTextView
    /**
     * List-mode-only view, left unassigned in detail mode.
     */
    private lateinit var deprecatedHintIcon: ZCCustomTextView

    /**
     * Assigned by updateUI; the status methods and click listeners read it, so none of them may
     * run before the first updateUI call.
     */
    private lateinit var connection: ZCConnection
    private lateinit var defaultLogoDrawable: Drawable
    private lateinit var serviceNameTextView: ZCCustomTextView
    /**
     * List-mode margins of the status row as laid out in the view, captured once so setAuthName
     * can restore them after it has pushed the row down for a connection with an auth name.
     */
    private var defaultStatusTopMargin = 0
    private var defaultStatusBottomMargin = 0

    init {
        authStatusWithIconLayout = view.findViewById(R.id.auth_status_layout_with_icon) as LinearLayout
        authStatusWithoutIconLayout = view.findViewById(R.id.auth_status_layout_without_icon) as LinearLayout
        authStatusLogo = view.findViewById(R.id.auth_status_imageview) as ZCCustomTextView
        authStatusTextview = view.findViewById(R.id.auth_status_textview) as ZCCustomTextView
        authNameTextView = view.findViewById(R.id.auth_name_textview) as ZCCustomTextView
        connectionTypeTextView = view.findViewById(R.id.connection_type_textview) as ZCCustomTextView
        connectionTypeIcon = view.findViewById(R.id.connection_type_icon) as ZCCustomTextView
        if (isDetailView) {
            authorizationDetailsLayout = view.findViewById(R.id.authorized_layout) as LinearLayout
            authorizedBy = view.findViewById(R.id.authorized_by_name) as TextView
            authorizedOn = view.findViewById(R.id.authorized_on_date) as TextView
            authOperationLayout = view.findViewById(R.id.auth_operation_layout)
            authOperationView = view.findViewById(R.id.auth_operation_view)
            switchLayout = view.findViewById(R.id.switch_layout)
            revokeLayout = view.findViewById(R.id.revoke_layout)

            // Each background is replaced once here with whatever ZCBaseUtil.getRippleDrawable
            // returns for it, so later bindings do not wrap it again.
            switchLayout.background = ZCBaseUtil.getRippleDrawable(switchLayout.background)
            revokeLayout.background = ZCBaseUtil.getRippleDrawable(revokeLayout.background)

            connectionInfoLayout = view.findViewById(R.id.connection_info_layout) as LinearLayout
            authNameLayout = view.findViewById(R.id.auth_name_layout)
            connectionInfoText = view.findViewById(R.id.connection_info_text) as TextView
            connectionInfoIcon = view.findViewById(R.id.connection_info_icon) as ZCCustomTextView
            updateLayout = view.findViewById(R.id.update_layout)
            updateConnection = view.findViewById(R.id.update_connection) as ZCCustomTextView
            connectionInfoAlertMessage = view.findViewById(R.id.connection_info_alert_message) as ZCCustomTextView
        } else {
            deprecatedHintIcon = view.findViewById(R.id.connection_deprecated_icon) as ZCCustomTextView
            // Safe cast: if the parent does not hand out LinearLayout.LayoutParams, both saved
            // margins stay 0.
            val statusParams = authStatusWithIconLayout.layoutParams as? LinearLayout.LayoutParams
            defaultStatusTopMargin = statusParams?.topMargin ?: 0
            defaultStatusBottomMargin = statusParams?.bottomMargin ?: 0
        }
    }

    /**
     * Can be called again with a different connection on the same card; every visibility the
     * status paths change is reset first in updateConnectionStatusUI, so stale state from the
     * previous connection does not leak through.
     */
    fun updateUI(connection: ZCConnection) {
        this.connection = connection
        defaultLogoDrawable = ZCBaseUtilKt.getDefaultPlaceholderCircularDrawable(context) as Drawable
        serviceNameTextView = view.findViewById(R.id.service_name_textview) as ZCCustomTextView

        // Glide loads serviceLogoUrl and falls back to the circular placeholder on error.
        // SIZE_ORIGINAL asks for the image at its own size, and centerInside scales it to fit the
        // ImageView.
        val builder = ZCBaseUtilKt.getGlideRequestManager(context)
                .load(connection.serviceLogoUrl)
        builder.error(defaultLogoDrawable)
                .centerInside()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(view.findViewById(R.id.service_logo_imageview) as ImageView)
        updateConnectionStatusUI()
        serviceNameTextView.text = connection.serviceDisplayName
    }

    /**
     * Resets the type labels, the authorize button and the detail panels, then branches in a fixed
     * order. Example: enabled=false with deprecated=true skips the first branch, whose test needs
     * a non-deprecated connection, and lands in the deprecated branch. Enabled, not connected and
     * not deprecated falls through to the authorize status.
     */
    private fun updateConnectionStatusUI() {
        connectionTypeTextView.visibility = View.VISIBLE
        connectionTypeIcon.visibility = View.VISIBLE
        authStatusWithoutIconLayout.visibility = View.GONE
        if (isDetailView) {
            // Runs before the status branches so the switch and revoke rows reflect the flags no
            // matter which status is chosen.
            handleAuthOperationLayout()
            authorizationDetailsLayout.visibility = View.GONE
            connectionInfoLayout.visibility = View.GONE
            updateLayout.visibility = View.GONE
        } else {
            deprecatedHintIcon.visibility = View.GONE
        }

        setConnectionType()

        setAuthName(isDetailView)

        if (!connection.isEnabled && !connection.isDeprecated) {
            setPropertiesForDisabledStatus(isDetailView)
        } else if (connection.isConnected && !connection.isDeprecated) {
            setPropertiesForConnectedStatus(isDetailView)
        } else if (connection.isDeprecated) {
            authStatusWithIconLayout.visibility = View.VISIBLE
            if (isDetailView) {
                authorizationDetailsLayout.visibility = View.GONE
                connectionInfoLayout.visibility = View.VISIBLE
            }
            // The deprecation icon is set before the subtype setter runs. The hard setter leaves
            // it in place. On the soft path, the connected setter overwrites it with the connected
            // icon, or the authorize setter hides the whole icon row.
            authStatusLogo.text = context.getString(R.string.icon_deprecation)

            // Any deprecation type other than SOFT_DEPRECATION is styled as hard.
            if (connection.deprecationType == ZCConnection.DeprecationType.SOFT_DEPRECATION) {
                setPropertiesForSoftDeprecationStatus(isDetailView, view)
            } else {
                setPropertiesForHardDeprecationStatus(isDetailView)
            }

            if (isDetailView) {
                setPropertiesForLearnMore()
            }

            // A disabled deprecated connection shows no status row at all, but in detail mode the
            // info panel made visible above stays on screen.
            if (!connection.isEnabled) {
                authStatusWithIconLayout.visibility = View.GONE
                authStatusWithoutIconLayout.visibility = View.GONE
            }
        } else {
            setPropertiesForAuthorizeStatus(isDetailView, view)
        }
    }

    /**
     * TYPE_SYSTEM and TYPE_ADMIN have their own label and icon; every other type, null included,
     * shows as user.
     */
    private fun setConnectionType() {
        when (connection.type) {
            ZCConnection.ConnectionType.TYPE_SYSTEM -> {
                connectionTypeTextView.text = context.getString(R.string.system)
                connectionTypeIcon.text = context.getString(R.string.icon_system)
            }
            ZCConnection.ConnectionType.TYPE_ADMIN -> {
                connectionTypeTextView.text = context.getString(R.string.admin)
                connectionTypeIcon.text = context.getString(R.string.icon_admin)
            }
            else -> {
                connectionTypeTextView.text = context.getString(R.string.user)
                connectionTypeIcon.text = context.getString(R.string.icon_user)
            }
        }
    }

    /**
     * The auth name is shown only when it is non-empty and revoke is allowed. In list mode,
     * showing it sets the status row margins to 16dp top and 0dp bottom, and hiding it puts back
     * the margins saved at construction, so rebinding the same card can switch between both
     * layouts.
     */
    private fun setAuthName(isDetailView: Boolean) {
        if (connection.authName.length > 0 && connection.isRevokeAllowed) {
            authNameTextView.visibility = View.VISIBLE
            if (isDetailView) {
                authNameLayout.visibility = View.VISIBLE
                // Detail mode appends a trailing space to the name; list mode shows it unchanged.
                authNameTextView.text = connection.authName + " "
            } else {
                val params = authStatusWithIconLayout.layoutParams as LinearLayout.LayoutParams
                params.topMargin = ZCBaseUtil.dpToPx(16, context)
                params.bottomMargin = ZCBaseUtil.dpToPx(0, context)
                authNameTextView.text = connection.authName
            }
        } else {
            if (isDetailView) {
                authNameLayout.visibility = View.GONE
            } else {
                (authStatusWithIconLayout.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.topMargin = defaultStatusTopMargin
                    it.bottomMargin = defaultStatusBottomMargin
                }
            }
            authNameTextView.visibility = View.GONE
        }
    }

    /**
     * Uses the hard-deprecated colours for a disabled, non-deprecated connection. In detail mode,
     * who authorized it and when are still shown if the connection remains connected, and hidden
     * otherwise.
     */
    private fun setPropertiesForDisabledStatus(isDetailView: Boolean) {
        authStatusWithIconLayout.visibility = View.VISIBLE
        if (isDetailView) {
            connectionInfoLayout.visibility = View.VISIBLE
            if (!connection.isConnected) {
                authorizationDetailsLayout.visibility = View.GONE
            } else {
                authorizedBy.text = connection.authorizedBy
                authorizedOn.text = connection.authorizedOn
                authorizationDetailsLayout.visibility = View.VISIBLE
            }
            connectionInfoLayout.setBackgroundColor(ContextCompat.getColor(
                    context,
                    R.color.connections_item_status_hard_deprecated_background_color))
            connectionInfoText.text = context.getString(R.string.connection_disabled)
            connectionInfoIcon.setTextColor(ContextCompat.getColor(
                    context, R.color.connections_item_status_hard_deprecated_textcolor))
            connectionInfoAlertMessage.text = context.getString(R.string.enable_the_connection_to_resume_its_working)
        }
        authStatusTextview.text = context.getString(R.string.connections_status_disabled)
        authStatusTextview.setTextColor(ContextCompat.getColor(
                context, R.color.connections_item_status_hard_deprecated_textcolor))
        authStatusLogo.text = context.getString(R.string.icon_disabled)
        authStatusLogo.setTextSize(16f)
        authStatusLogo.setTextColor(ContextCompat.getColor(
                context, R.color.connections_item_status_hard_deprecated_textcolor))
    }

    /**
     * Applies the connected or authorize styling first, then adds soft-deprecation colours on top.
     * In list mode the only extra sign is the hint icon, which the reset in
     * updateConnectionStatusUI otherwise keeps hidden.
     */
    private fun setPropertiesForSoftDeprecationStatus(isDetailView: Boolean, view: View) {
        if (connection.isConnected) {
            setPropertiesForConnectedStatus(isDetailView)
        } else {
            setPropertiesForAuthorizeStatus(isDetailView, view)
        }
        if (isDetailView) {
            // The update button's outline uses setStroke, whose width is in pixels (2px), while
            // the corner radius is converted from 5dp. Its visibility is decided later by
            // setPropertiesForLearnMore.
            if (connection.hasReplacementConnector) {
                updateConnection.setTextColor(ContextCompat.getColor(
                        context, R.color.connections_item_status_soft_deprecated_textcolor))
                val shape = GradientDrawable()
                shape.setColor(Color.TRANSPARENT)
                shape.setStroke(2, ContextCompat.getColor(
                        context, R.color.connections_item_status_soft_deprecated_textcolor))
                shape.setCornerRadius(ZCBaseUtil.dp2pxFloat(5, context))
                updateLayout.background = shape
            }

            connectionInfoLayout.setBackgroundColor(ContextCompat.getColor(
                    context, R.color.connections_item_status_soft_deprecated_background_color))
            connectionInfoText.text = context.getString(R.string.connection_will_be_deprecated)
            connectionInfoText.setTextColor(ContextCompat.getColor(
                    context, R.color.connections_item_status_soft_deprecated_textcolor))
            connectionInfoIcon.setTextColor(ContextCompat.getColor(
                    context, R.color.connections_item_status_soft_deprecated_textcolor))
        } else {
            deprecatedHintIcon.visibility = View.VISIBLE
            deprecatedHintIcon.setTextColor(ContextCompat.getColor(
                    context, R.color.connections_item_status_soft_deprecated_textcolor))
        }
    }

    /**
     * Changes only the text and colours; the status icon keeps the deprecation glyph set by the
     * caller, drawn at 22sp. Nothing here shows the status row, because the caller already made it
     * visible.
     */
    private fun setPropertiesForHardDeprecationStatus(isDetailView: Boolean) {
        authStatusTextview.text = context.getString(R.string.connections_status_deprecated)
        authStatusLogo.setTextSize(22f)
        authStatusTextview.setTextColor(ContextCompat.getColor(
                context, R.color.connections_item_status_hard_deprecated_textcolor))
        authStatusLogo.setTextColor(ContextCompat.getColor(
                context, R.color.connections_item_status_hard_deprecated_textcolor))
        if (isDetailView) {
            if (connection.hasReplacementConnector) {
                updateConnection.setTextColor(ContextCompat.getColor(
                        context, R.color.connections_item_status_hard_deprecated_textcolor))
                val shape = GradientDrawable()
                shape.setColor(Color.TRANSPARENT)
                shape.setStroke(2, ContextCompat.getColor(
                        context, R.color.connections_item_status_hard_deprecated_textcolor))
                shape.setCornerRadius(ZCBaseUtil.dp2pxFloat(5, context))
                updateLayout.background = shape
            }
            connectionInfoLayout.setBackgroundColor(ContextCompat.getColor(
                    context, R.color.connections_item_status_hard_deprecated_background_color))
            connectionInfoText.text = context.getString(R.string.connection_deprecated)
            connectionInfoIcon.setTextColor(ContextCompat.getColor(
                    context, R.color.connections_item_status_hard_deprecated_textcolor))
        }
    }

    /**
     * Parses deprecatedMessage as HTML. Over the range of every URLSpan it finds, it sets an extra
     * URLSpanNoUnderline with flags 0, built from the message's full plain text; the original
     * URLSpan stays on the same range.
     */
    private fun setPropertiesForLearnMore() {
        val span: Spannable = SpannableString(Html.fromHtml(connection.deprecatedMessage))
        val urls = span.getSpans(0, span.length, URLSpan::class.java)
        for (urlSpan in urls) {
            val myClickable = URLSpanNoUnderline(Html.fromHtml(connection.deprecatedMessage).toString(), false)
            val start = span.getSpanStart(urlSpan)
            val end = span.getSpanEnd(urlSpan)
            val flags = 0
            span.setSpan(myClickable, start, end, flags)
        }
        connectionInfoAlertMessage.text = span
        // LinkMovementMethod is what routes touches to the clickable spans; without it the links
        // render but do not respond.
        connectionInfoAlertMessage.movementMethod = LinkMovementMethod.getInstance()
        connectionInfoAlertMessage.linksClickable = true
        connectionInfoAlertMessage.setLinkTextColor(ZCBaseUtilKt.getThemeTextColor(context))

        // Only turns the update button on; it is turned off by the reset in
        // updateConnectionStatusUI, so a connection without a replacement connector keeps it
        // hidden.
        if (connection.hasReplacementConnector) {
            updateLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the icon status row with an outlined authorize button: a rectangle with a 2px
     * theme-colour stroke and 5dp corners, passed through getRippleDrawable. The button text view
     * is looked up again on every call, rather than cached like the other views.
     */
    private fun setPropertiesForAuthorizeStatus(isDetailView: Boolean, view: View) {
        val authorizeTextView: ZCCustomTextView = view.findViewById(R.id.authorize_textview) as ZCCustomTextView
        if (isDetailView) {
            authorizationDetailsLayout.visibility = View.GONE
        }
        authStatusWithIconLayout.visibility = View.GONE
        authStatusWithoutIconLayout.visibility = View.VISIBLE

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setStroke(2, ZCBaseUtil.getThemeColor(context))
        shape.cornerRadius = ZCBaseUtil.dp2pxFloat(5, context)
        authStatusWithoutIconLayout.background = ZCBaseUtil.getRippleDrawable(shape)

        authorizeTextView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        // The lambda reads the connection field when tapped, so it acts on the most recently bound
        // connection. With a null delegate the tap does nothing.
        authStatusWithoutIconLayout.setOnClickListener { connectionDelegate?.authorizeConnection(connection) }
    }

    /**
     * Shows the connected glyph at 23sp in the connected colour. In detail mode it also fills in
     * the authorizer and the date, and wires the switch row to the same authorizeConnection call
     * the authorize button uses.
     */
    private fun setPropertiesForConnectedStatus(isDetailView: Boolean) {
        if (isDetailView) {
            authorizationDetailsLayout.visibility = View.VISIBLE
            authorizedBy.text = connection.authorizedBy
            authorizedOn.text = connection.authorizedOn
            switchLayout.setOnClickListener { connectionDelegate?.authorizeConnection(connection) }
        }
        authStatusTextview.text = context.getString(R.string.connections_status_connected)
        authStatusTextview.setTextColor(ContextCompat.getColor(
                context, R.color.connections_item_status_connected_textcolor))
        authStatusLogo.text = context.getString(R.string.icon_connected)
        authStatusLogo.setTextSize(23f)
        authStatusLogo.setTextColor(ContextCompat.getColor(
                context, R.color.connections_item_status_connected_textcolor))
        authStatusWithIconLayout.visibility = View.VISIBLE
        // The status row is made non-clickable because a connected status offers no action from
        // the row itself.
        authStatusTextview.isEnabled = false
        authStatusWithIconLayout.isClickable = false
    }

    /**
     * Switch is shown only if switching is allowed and the connection is enabled and connected;
     * revoke only if revoking is allowed and it is connected. The divider appears only when both
     * rows are visible. The outer container is hidden when neither action is allowed or the
     * connection is not connected. Example: switch and revoke allowed, connected, disabled →
     * switch hidden, revoke shown, divider hidden, container shown.
     */
    private fun handleAuthOperationLayout() {
        if (!connection.isSwitchAllowed || !connection.isEnabled || !connection.isConnected) {
            switchLayout.visibility = View.GONE
        } else {
            switchLayout.visibility = View.VISIBLE
        }
        if (!connection.isRevokeAllowed || !connection.isConnected) {
            revokeLayout.visibility = View.GONE
        } else {
            revokeLayout.visibility = View.VISIBLE
        }
        if (switchLayout.visibility != View.VISIBLE ||
                revokeLayout.visibility != View.VISIBLE) {
            authOperationView.visibility = View.GONE
        } else {
            authOperationView.visibility = View.VISIBLE
        }
        // && binds tighter than ||, so this reads as (neither action allowed) or (not connected).
        if (!connection.isSwitchAllowed && !connection.isRevokeAllowed || !connection.isConnected) {
            authOperationLayout.visibility = View.GONE
        } else {
            authOperationLayout.visibility = View.VISIBLE
        }
    }
}

package com.zoho.creator.ui.base.connection

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.R

/**
 * One row of the connection list: the list variant of [ConnectionCardLayout] in a view. A tap on
 * the row opens the connection through the interaction listener; the authorize button goes
 * through the delegate, as the card binds it.
 */
internal class ConnectionItemLayout(
    context: Context,
    zcApplication: ZCApplication,
    private val interactionListener: ConnectionListItemInteractionListener,
    connectionDelegate: ConnectionDelegate?
) : FrameLayout(context) {

    private val connectionCardLayout: ConnectionCardLayout
    private var connection: ZCConnection? = null
    private var defaultLogoDrawable: Drawable? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.connection_list_item_layout, this, true)
        connectionCardLayout = ConnectionCardLayout(view, zcApplication, context, connectionDelegate, false)
        setOnClickListener {
            connection?.let { interactionListener.onConnectionItemClicked(it) }
        }
    }

    fun setDefaultLogoDrawable(drawable: Drawable) {
        defaultLogoDrawable = drawable
    }

    fun setConnection(connection: ZCConnection) {
        this.connection = connection
        connectionCardLayout.updateUI(connection)
    }
}

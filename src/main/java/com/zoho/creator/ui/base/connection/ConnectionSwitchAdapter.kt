/*
 * Shows one clickable row per entry taken from a ZCConnectionAuthorizations at construction. The
 * init block joins its authorizations and then its connections into one list, which sets each
 * row's position and the item count. Each bound row shows the entry's name and gets the shared
 * clickListener.
 */
package com.zoho.creator.ui.base.connection

import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCCustomTextView

internal class ConnectionSwitchAdapter(zcConnectionAuthorizations: ZCConnectionAuthorizations) :
    RecyclerView.Adapter<ConnectionSwitchAdapter.ConnectionSwitchHolder>() {
    val authorizations = ArrayList<ZCConnectionAuthorizationData>()
    /**
     * Must be assigned before the first bind, because onBindViewHolder reads it and reading an
     * unassigned lateinit throws; every row gets this same instance.
     */
    lateinit var clickListener: OnClickListener

    init {
        // A null list adds nothing, and authorizations come first: 2 authorizations and 3
        // connections give positions 0-1 and 2-4.
        zcConnectionAuthorizations.authorizations?.let { authorizations.addAll(it) }
        zcConnectionAuthorizations.connections?.let { authorizations.addAll(it) }
    }

    override fun onBindViewHolder(
        holder: ConnectionSwitchHolder,
        position: Int
    ) {
        val authorizationData = authorizations[position]
        holder.text.text = authorizationData.name
        holder.row.setOnClickListener(clickListener)
        val positionAtArray = holder.absoluteAdapterPosition
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ConnectionSwitchHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.switch_options_layout, parent, false)
        return ConnectionSwitchHolder(view)
    }

    override fun getItemCount() = authorizations.size
    internal class ConnectionSwitchHolder(view: View) : ViewHolder(view) {
        val text: ZCCustomTextView = view.findViewById(R.id.authorized_account_name)
        val row: LinearLayout = view.findViewById(R.id.auth_options_list)
    }
}

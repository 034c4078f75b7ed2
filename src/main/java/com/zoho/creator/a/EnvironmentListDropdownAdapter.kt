/*
 * Adapts a list of environments into single-text rows for a dropdown. Each row shows the
 * environment's label and is dimmed when the application does not have that environment.
 */
package com.zoho.creator.a

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.ui.base.ZCCustomTextView

class EnvironmentListDropdownAdapter(
    context: Context,
    private val zcApp: ZCApplication,
    private val items: List<ZCEnvironment>,
) : ArrayAdapter<ZCEnvironment>(context, 0, items) {
    private val inflater = LayoutInflater.from(context)

    /**
     * Reads the constructor list directly, so a position out of range throws.
     */
    override fun getItem(position: Int): ZCEnvironment = items[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // A convertView is reused only if it is a ZCCustomTextView. A newly inflated view gets the
        // list item text color once, and recycled views keep that color.
        val view = (convertView as? ZCCustomTextView)
            ?: (
                inflater.inflate(
                    R.layout.layout_for_single_text_view,
                    parent,
                    false,
                ) as ZCCustomTextView
            ).apply {
                setTextColor(
                    ContextCompat.getColor(
                        this@EnvironmentListDropdownAdapter.context,
                        R.color.dashboard_environment_list_item_text_color,
                    ),
                )
            }
        // Alpha is set on every bind, because a recycled view may have shown the other state: 0.8
        // for available environments, 0.5 for unavailable ones.
        view.alpha = if (zcApp.isEnvironmentAvailable(item)) {
            0.8f
        } else {
            0.5f
        }
        view.text = getStringForEnvironment(item)

        return view
    }

    /**
     * The when has no else, so it must cover every ZCEnvironment value; a new value needs a label
     * here.
     */
    private fun getStringForEnvironment(env: ZCEnvironment): String {
        return when (env) {
            ZCEnvironment.DEVELOPMENT -> context.getString(R.string.ui_label_environment_development)
            ZCEnvironment.STAGE -> context.getString(R.string.ui_label_environment_stage)
            ZCEnvironment.PRODUCTION -> context.getString(R.string.ui_label_environment_production)
        }
    }
}

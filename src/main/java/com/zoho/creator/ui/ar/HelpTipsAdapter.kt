/*
 * Supplies one RecyclerView row per ARHelpTip, giving each gesture tip its text and icon. The
 * theme is checked once, at construction. When a new-theme config exists, rows use the new-theme
 * layout and the icon view is treated as a ZCCustomImageView: it gets a drawable and is tinted
 * with the theme's extra-bold border color. Otherwise the older layout is used and the icon view
 * is a TextView showing an icon-font string. onCreateViewHolder and onBindViewHolder both branch
 * on the same flag, so the inflated layout and the casts agree.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.ZCCustomImageView
import com.zoho.creator.ui.ar.model.ARHelpTip
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

class HelpTipsAdapter(context: Context, private val tips : List<ARHelpTip>) : RecyclerView.Adapter<HelpTipsAdapter.ItemViewHolder>() {

    private val context = context
    private val inflater = LayoutInflater.from(context)
    /**
     * Read only once, so rows keep this choice even if the theme config changes after the adapter
     * is built.
     */
    private val isNewTheme = context.getZCNewThemeConfig() != null

    override fun getItemCount(): Int {
        return tips.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Both layouts must contain icon_view and helptext_textview. icon_view must be an image
        // view in the new-theme layout and a TextView in the old one, or the casts in
        // onBindViewHolder fail.
        val rootView = inflater.inflate(when (isNewTheme) {
            true -> R.layout.new_theme_ar_viewer_help_tip_item_layout
            false -> R.layout.ar_viewer_help_tip_item_layout
        }, parent, false)
        return ItemViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val modelTip = tips.get(position)
        // Every branch sets translationX because a recycled holder keeps the offset of the tip it
        // last showed. The two long-press tips shift the icon 3dp to the right, and the other
        // three reset it to 0.
        when (modelTip) {
            ARHelpTip.MOVE_MODEL -> {
                holder.helpTextView.text = context.getString(R.string.ar_help_movemodel)
                when (isNewTheme) {
                    true -> (holder.iconView as ZCCustomImageView).setImageResource(R.drawable.new_theme_two_finger_move_icon)
                    false -> (holder.iconView as TextView).text = context.getString(com.zoho.creator.ui.base.R.string.icon_two_finger_move)
                }
                holder.iconView.translationX = 0F
            }
            ARHelpTip.ZOOM_MODEL -> {
                holder.helpTextView.text = context.getString(R.string.ar_help_zoommodel)
                when (isNewTheme) {
                    true -> (holder.iconView as ZCCustomImageView).setImageResource(R.drawable.new_theme_pinch_to_zoom_icon)
                    false -> (holder.iconView as TextView).text = context.getString(com.zoho.creator.ui.base.R.string.icon_pinch_to_zoom)
                }
                holder.iconView.translationX = 0F
            }
            ARHelpTip.ROTATE_MODEL -> {
                holder.helpTextView.text = context.getString(R.string.ar_help_rotatemodel)
                when (isNewTheme) {
                    true -> (holder.iconView as ZCCustomImageView).setImageResource(R.drawable.new_theme_pan_to_rotate_icon)
                    false -> (holder.iconView as TextView).text = context.getString(com.zoho.creator.ui.base.R.string.icon_pan_to_rotate)
                }
                holder.iconView.translationX = 0F
            }
            ARHelpTip.ANNOTATE_MODEL -> {
                holder.helpTextView.text = context.getString(R.string.ar_help_annotatemodel)
                when (isNewTheme) {
                    true -> (holder.iconView as ZCCustomImageView).setImageResource(R.drawable.new_theme_longpress_to_annotate_icon)
                    false -> (holder.iconView as TextView).text = context.getString(com.zoho.creator.ui.base.R.string.icon_longpress_to_annotate)
                }
                holder.iconView.translationX = ZCBaseUtil.dp2px(3, context).toFloat()
            }
            ARHelpTip.MOVE_ANNOTATION -> {
                holder.helpTextView.text = context.getString(R.string.ar_help_moveannotation)
                when (isNewTheme) {
                    true -> (holder.iconView as ZCCustomImageView).setImageResource(R.drawable.new_theme_longpress_to_moveannotation_icon)
                    false -> (holder.iconView as TextView).text = context.getString(com.zoho.creator.ui.base.R.string.icon_longpress_to_moveannotation)
                }
                holder.iconView.translationX = ZCBaseUtil.dp2px(3, context).toFloat()
            }
        }
        // The tint is applied after the when, so all five icons get the same theme color.
        if(isNewTheme) {
            val extraBoldBorderColor = context.getZCNewThemeConfig()?.neutralColor?.border?.extraBold
            (holder.iconView as ZCCustomImageView).setColorFilter(extraBoldBorderColor!!)
        }
    }

    /**
     * iconView is typed as a plain View because its concrete class depends on which layout was
     * inflated.
     */
    class ItemViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        val iconView = view.findViewById<View>(R.id.icon_view)
        val helpTextView = view.findViewById<TextView>(R.id.helptext_textview)
    }
}

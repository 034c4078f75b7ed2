/*
 * Lists a record's blueprint transitions in a RecyclerView. Each row shows the transition name in
 * the theme's primary colour and an icon marking the transition as done or not, with a tooltip
 * popup for its description. Tapping an incomplete row passes its transition to
 * onTransitionListener, first through a confirmation dialog when the transition asks for one. Rows
 * are styled once when their holder is created, while text and listeners are reset on every bind.
 */
package com.zoho.creator.ui.report.base.blueprint

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

class BlueprintTransitionsAdapter(
    val context: Context,
    transitionList: List<ZCBlueprintTransition>
) : RecyclerView.Adapter<BlueprintTransitionsAdapter.TransitionViewHolder>() {
    /**
     * The non-null assertion makes construction throw when no theme can be resolved for the
     * context.
     */
    private val androidTheme: ZCAndroidTheme = getZCAndroidTheme(context)!!
    /**
     * Assigning a new list does not notify the adapter, so the caller must trigger a refresh for
     * the rows to change.
     */
    var transitionList = transitionList
        set(value) {
            field = value
        }
    /**
     * While this is null, taps on incomplete rows do nothing, and the confirm button only
     * dismisses its dialog.
     */
    var onTransitionListener: TransitionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionViewHolder {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.blueprint_transition_listitem,
                parent,
                false
            )
        val transitionViewHolder = TransitionViewHolder(view)
        // Colours and ripple backgrounds depend only on the theme and context, so they are set
        // once per holder instead of on each bind; the icon gets an oval ripple.
        transitionViewHolder.transitionNameTextView.setTextColor(androidTheme.colorPrimary)
        transitionViewHolder.transitionIcon.setTextColor(androidTheme.colorPrimary)
        transitionViewHolder.itemView.setBackground(ZCBaseUtil.getRippleDrawableWithThemeColor(context, null))
        transitionViewHolder.transitionIcon.setBackground(
            ZCBaseUtil.getRippleDrawableWithThemeColor(
                context, null, OvalShape(), .4f))
        return transitionViewHolder
    }

    override fun onBindViewHolder(holder: TransitionViewHolder, position: Int) {
        holder.transitionNameTextView.text = transitionList[position].displayName
        if (transitionList[position].isComplete) {
            holder.transitionIcon.text = context.getText(R.string.icon_done_thin_black)
        } else {
            holder.transitionIcon.text = context.getText(R.string.icon_info)
        }
        // The tooltip listener is attached only when a non-empty description exists; completed rows
        // lacking one have any listener from a previous binding removed.
        if (transitionList[position].description != null && transitionList[position].description!!.length != 0) {
            holder.transitionIcon.visibility = View.VISIBLE
            holder.transitionIcon.setOnClickListener {
                val dm = context.resources.displayMetrics
                val density = dm.density
                val toolTipParentView: View = LayoutInflater.from(context).inflate(R.layout.tooltip_popup, null, false)
                // The last argument makes the popup focusable, and with outside touches enabled
                // below, tapping elsewhere closes it.
                val popupWindow = PopupWindow(
                    toolTipParentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true)
                popupWindow.animationStyle = R.style.popup_fade_animation
                val tooltip = toolTipParentView.findViewById<ZCCustomTextView>(R.id.toolTip_Text_message)
                tooltip.text = transitionList[position].description
                tooltip.setTextColor(Color.WHITE)
                // A transparent window background leaves the tooltip's own drawable and arrow as
                // the only visible shape.
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                tooltip.background = context.resources.getDrawable(R.drawable.tooltip_popup)
                // showAsDropDown places the popup below the icon, so the upward arrow is shown and
                // the downward one is hidden.
                val up_arrow = toolTipParentView.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Up)
                up_arrow.fillColorArrow = Color.parseColor("#616161")
                up_arrow.strokeWidth = 0.0
                up_arrow.visibility = View.VISIBLE
                val down_arrow = toolTipParentView.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Down)
                down_arrow.visibility = View.GONE
                tooltip.measure(0, 0)

                // Elevation is set in pixels, so 3 dp is scaled by the screen density: at density
                // 2.0 the text, the popup and its root each get 6 px.
                tooltip.elevation = 3 * density
                popupWindow.contentView = toolTipParentView
                popupWindow.isOutsideTouchable = true
                popupWindow.elevation = 3 * density
                toolTipParentView.elevation = 3 * density
                popupWindow.showAsDropDown(holder.transitionIcon, 0, 0)
            }
        } else if (!transitionList[position].isComplete) {
            // An incomplete transition without a description shows no icon at all.
            holder.transitionIcon.visibility = View.GONE
        } else {
            // A completed transition without a description keeps its done icon, and any click
            // listener left from a reused holder is cleared.
            holder.transitionIcon.visibility = View.VISIBLE
            holder.transitionIcon.setOnClickListener(null)
        }
        holder.itemView.setOnClickListener {
            // Taps on completed transitions are ignored.
            if (!transitionList[position].isComplete) {
                if (transitionList[position].isConfirm) {
                    // The dialog has an empty title, and the confirm message is converted from
                    // HTML to plain text; the button labels come from the transition.
                    val alertDialog: AlertDialog =
                        ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                            context,
                            "",
                            ZCViewUtil.stringFromHtml(
                                transitionList[position].confirmMessage
                            ).toString(),
                            transitionList[position].positiveButton,
                            transitionList[position].negativeButton
                        )
                    // Replacing the positive button's listener makes the transition run before the
                    // dialog is dismissed.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener {
                            onTransitionListener?.executeTransition(transitionList[position])
                            alertDialog.dismiss()
                        }
                } else {
                    onTransitionListener?.executeTransition(transitionList[position])
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return transitionList.size
    }

    interface TransitionListener {
        fun executeTransition(transition: ZCBlueprintTransition)
    }


    /**
     * Both views are looked up once per holder and reused on every bind.
     */
    class TransitionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val transitionNameTextView: TextView = itemView.findViewById(R.id.transition_name)
        val transitionIcon: TextView = itemView.findViewById(R.id.transition_icon)

    }
}

/*
 * Backs an expandable list in which each AR set is a group header and its models are child rows
 * showing a name and a thumbnail. Group and child positions from the base adapter index straight
 * into a private copy of the sets, which setARSets replaces wholesale. Header taps toggle their
 * own group, while model taps go to itemClickListener; view type 1 builds headers and type 2
 * builds model rows. New-theme colours and text styles are applied once when a holder is created,
 * not on each bind.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.ZCCustomImageView
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandableItemPositionInfo
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandableRecyclerAdapter
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.base.FormUtilBase

class ARModelsRecyclerViewAdapter(private val context : Context, private val field : ZCField,
    arSets : List<ARSet>) : ExpandableRecyclerAdapter() {

    /**
     * The adapter keeps its own copy of the caller's list, so later changes to the passed list do
     * not reach the adapter until setARSets is called.
     */
    private val arSets = ArrayList<ARSet>()
    /**
     * Read when a model holder is created, so it must be set before rows are first built; holders
     * already made keep the listener they were given.
     */
    var itemClickListener : RecyclerItemViewClickListener? = null
    var isNewTheme: Boolean = false
    private val layoutInflater = LayoutInflater.from(context)

    init {
        this.arSets.addAll(arSets)
        // Evaluated once here; a later change to the theme config is not seen unless isNewTheme is
        // reassigned before holders are created.
        isNewTheme = context.getZCNewThemeConfig() != null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){

            // AR set header row
            1 ->{
                val view = layoutInflater.inflate(R.layout.ar_set_header_item_layout, parent,false)

                // Wraps the inflated background in a rounded ripple selector that uses the default
                // ripple colour.
                var selector = ZCBaseUtilKt.getRoundedSelector(ContextCompat.getColor(context,R.color.ar_default_ripple_color),0,view.background)
                view.background = selector
                val headerItemViewHolder = HeaderItemViewHolder(view, object : RecyclerItemViewClickListener{
                    override fun onItemClick(
                        view: View?,
                        adapterPosition: Int,
                        layoutPosition: Int,
                        viewHolder: RecyclerView.ViewHolder,
                    ) {
                        // Uses the holder's adapter position, so the tapped group expands or
                        // collapses.
                        toggleGroup(adapterPosition)
                    }
                })
                if (isNewTheme) {
                    headerItemViewHolder.arsetNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
                    headerItemViewHolder.arsetNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
                    headerItemViewHolder.dropdownIconView.text = ""
                    // The new theme shows a down-arrow drawable in place of the icon text, which
                    // is cleared.
                    headerItemViewHolder.dropdownIconView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.choice_down_arrow_vector,0,0, 0)
                    headerItemViewHolder.dropdownIconView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.border.default)
                }
                // The holder itself is the click listener and forwards taps to the toggle callback
                // above.
                view.setOnClickListener(headerItemViewHolder)
                return headerItemViewHolder
            }

            // AR model row
            2 ->{
                val view = layoutInflater.inflate(R.layout.ar_model_item_layout, parent, false)
                val modelItemViewHolder = ModelItemViewHolder(view, itemClickListener)
                // Clipping to the outline lets the rounded background set below trim the
                // thumbnail's corners.
                modelItemViewHolder.thumbnailImageView.setClipToOutline(true)
                modelItemViewHolder.thumbnailImageView.maintainSizeAspectRatio = true
                modelItemViewHolder.thumbnailImageView.sizeAspectRatio = 0.9f
                if (isNewTheme) {
                    modelItemViewHolder.thumbnailImageView.setBackground(FormUtilBase.getGradientDrawable(context.getZCNewThemeConfig()!!.neutralColor.surface.subtleLite, 0,
                        FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.sm_6)))
                    modelItemViewHolder.modelNameTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
                    modelItemViewHolder.modelNameTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
                }
                modelItemViewHolder.itemView.setOnClickListener(modelItemViewHolder)
                return modelItemViewHolder
            }

            else -> {
                // Any view type other than 1 or 2 is rejected.
                throw RuntimeException("Unsupported view type")
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, positionInfo: ExpandableItemPositionInfo) {
        if (viewHolder is HeaderItemViewHolder) {
            val arset = arSets[positionInfo.groupPosition]
            viewHolder.arsetNameTextView.text = arset.name
            // The arrow is turned 180° for an expanded group and left at 0° otherwise. It is reset
            // on every bind because holders are recycled.
            if (isExpanded(positionInfo.groupPosition)) {
                viewHolder.dropdownIconView.rotation = 180f
            } else {
                viewHolder.dropdownIconView.rotation = 0f
            }
        } else if (viewHolder is ModelItemViewHolder) {
            // Both positions come from the base adapter; an out-of-range child index throws here,
            // unlike in getModel.
            val model = arSets[positionInfo.groupPosition].models[positionInfo.childPosition]
            viewHolder.modelNameTextView.text = model.name
            // When no Glide URL can be built, any pending load is cleared and the image is emptied
            // so the recycled holder shows no earlier thumbnail.
            ZCBaseUtilKt.getGlideUrl(ZOHOCreatorFormUtil.arAssetFileDownloadURL(field, model.thumbnailFileKey))?.let {
                ZCBaseUtilKt.getGlideRequestManager(context).load(it).into(viewHolder.thumbnailImageView)
            } ?: run {
                ZCBaseUtilKt.getGlideRequestManager(context).clear(viewHolder.thumbnailImageView)
                viewHolder.thumbnailImageView.setImageDrawable(null)
            }
        }
    }

    fun setARSets(arSets : List<ARSet>, retainExpandedState : Boolean) {
        this.arSets.clear()
        this.arSets.addAll(arSets)
        // retainExpandedState is passed unchanged to the base adapter's refresh.
        notifyDataSetChanged(retainExpandedState)
    }

    override fun getGroupCount(): Int {
        return arSets.size
    }

    override fun getChildCountInGroup(groupPosition: Int): Int {
        // Throws for a group position outside arSets.
        return arSets[groupPosition].models.size
    }

    fun getModel(adapterPosition : Int) : ARModel? {
        val positionInfo = getItemPositionInfo(adapterPosition)
        // getOrNull at both levels returns null instead of throwing for a negative or out-of-range
        // group or child index.
        return arSets.getOrNull(positionInfo.groupPosition)?.models?.getOrNull(positionInfo.childPosition)
    }

    private class ModelItemViewHolder(itemView : View, private val clickListener : RecyclerItemViewClickListener?)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        val modelNameTextView : ZCCustomTextView = itemView.findViewById(R.id.ar_model_name_textview)
        val thumbnailImageView : ZCCustomImageView = itemView.findViewById(R.id.ar_model_thumbnail_imageview)

        override fun onClick(v: View) {
            // adapterPosition can be RecyclerView.NO_POSITION while the holder is being removed;
            // it is passed on as is, and nothing happens if no listener was set.
            clickListener?.onItemClick(v, adapterPosition, layoutPosition, this)
        }
    }

    private class HeaderItemViewHolder(itemView : View, private val clickListener : RecyclerItemViewClickListener)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val dropdownIconView : ZCCustomTextView = itemView.findViewById(R.id.dropdown_icon_view)
        val arsetNameTextView : ZCCustomTextView = itemView.findViewById(R.id.ar_set_name_textview)

        override fun onClick(v: View) {
            // Unlike model rows, a header always has a listener.
            clickListener.onItemClick(v, adapterPosition, layoutPosition, this)
        }
    }
}

/*
 * Shows a list of country names as single-choice rows and tracks which one is checked in a
 * name-to-boolean map, which the constructor seeds from the preselected name while ignoring case.
 * toggleChecked updates that map and calls notifyDataSetChanged, so getView redraws every row from
 * it, and getCheckedItem reads it back. Rows hide their radio button and show the choice only
 * through the background and text color. The styling depends on whether a new-theme config is
 * present on the context.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

class CountrySpinnerAdapter(context: Context, var countryList: List<String>, selCountry: String?) : ArrayAdapter<String>(context, 0, countryList) {
    /**
     * Keyed by the country string, so duplicate names in the list share one entry; every name in
     * countryList needs an entry here, or the !! lookups below throw.
     */
    private val checkedChoice = HashMap<String, Boolean>()
    private var vi: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Decided once at construction; getView picks its styling branch from this flag.
     */
    var isNewTheme: Boolean = context.getZCNewThemeConfig() != null

    init {
         for (i in 0 until countryList.size) {
            checkedChoice[countryList[i]] = selCountry != null && countryList[i].equals(selCountry, ignoreCase = true)
        }
    }

    fun toggleChecked(position: Int) {
        for (i in 0 until this.countryList.size) {
            if (this.countryList[i] != this.countryList[position]) {
                if (checkedChoice[countryList[i]]!!) {
                    checkedChoice[this.countryList[i]] = false
                }
            }
        }
        // Flipping the value rather than setting it to true means tapping the already checked row
        // unchecks it, leaving nothing checked.
        checkedChoice[this.countryList[position]] = !checkedChoice[this.countryList[position]]!!
        notifyDataSetChanged()
    }

    /**
     * Returns the first checked name in list order, or an empty string when none is checked.
     */
    fun getCheckedItem(): String {
        for (i in 0 until this.countryList.size) {
            if (checkedChoice[this.countryList[i]]!!) {
                return this.countryList[i]
            }
        }
        return ""
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row still carries the styling of its previous position, so each branch below
        // sets the background again for every row.
        val view = convertView ?: vi.inflate(R.layout.choice_list_singleselect, null)
        val choiceItem = view.findViewById<LinearLayout>(R.id.choice_item)
        val textView = view.findViewById<ZCCustomTextView>(R.id.recText)
        val radioButton = view.findViewById<RadioButton>(R.id.radioButton)
        textView.text = this.countryList[position]
        val isChecked = checkedChoice[countryList[position]]
        radioButton.visibility = View.GONE

        if (isNewTheme) {
            val param = choiceItem.layoutParams as LinearLayout.LayoutParams
            param.setMargins(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(4, context), ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(4, context))
            choiceItem.setPaddingRelative(ZCBaseUtil.dp2px(5,context), 0, ZCBaseUtil.dp2px(5, context), 0)
            textView.setPaddingRelative(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(16, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(16, context))
            textView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
            // Twelve dp converted to pixels, for example 24 px at density 2, and later truncated
            // to an int for the selector.
            val cornerRadius = 12f * context.resources.displayMetrics.density

            if (isChecked == true) {
                textView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldHover)
                val rectShape = GradientDrawable()
                rectShape.setColor(context.requireZCNewThemeConfig().primaryColor.surface.subtleLite)
                rectShape.cornerRadius = cornerRadius
                choiceItem.background = rectShape
            } else {
                textView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldLite)
                choiceItem.setBackgroundColor(context.resources.getColor(R.color.transparent))
            }

            // Must run after the background is set above, because the selector wraps the current
            // background with a ripple of the same corner radius.
            choiceItem.background = ZCBaseUtilKt.getRoundedSelector(ContextCompat.getColor(context, R.color.ripple_effect_color),cornerRadius.toInt(), choiceItem.background)
        } else {
            when (isChecked) {
                true -> {
                    // Tints the checked row with the theme color at 15% alpha.
                    choiceItem.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f))
                }

                else -> {
                    //set background of item view to normal
                    choiceItem.setBackgroundColor(context.resources.getColor(R.color.transparent))
                }
            }
        }

        return view
    }
}

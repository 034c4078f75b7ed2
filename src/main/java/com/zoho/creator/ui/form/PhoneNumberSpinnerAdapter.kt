/*
 * Shows a country picker list with single-choice selection, tracked in a map from each Country to
 * a checked flag. The constructor marks the country whose name matches selCountry; toggleChecked
 * moves or clears that mark and redraws, and checkedItem reads it back. getView inflates one of
 * two row layouts depending on whether a new-theme config exists for the context, then binds the
 * name, dial code and, for the new theme, a flag. The checked row is highlighted, with a rounded
 * tinted background in the new theme or a translucent theme colour otherwise.
 */
package com.zoho.creator.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

class PhoneNumberSpinnerAdapter : ArrayAdapter<Country> {

    private var list: List<Country>
    /**
     * Filled for every list entry in the constructor, so the !! lookups below succeed as long as
     * the list is not changed.
     */
    private var checkedChoice = HashMap<Country, Boolean>()
    private val vi: LayoutInflater
    var isNewTheme = false

    constructor(context: Context, countriesList: List<Country>, selCountry: Country?) : super(context, 0, countriesList) {
        list = countriesList
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in list.indices) {
            // Matches by name, so a null selCountry leaves every entry unchecked.
            checkedChoice[list[i]] = selCountry != null && list[i].name == selCountry.name
        }
        // Decides both which row layout is inflated and how rows are styled.
        isNewTheme = getZCNewThemeConfig(context) != null
    }

    fun toggleChecked(position: Int) {
        for (i in list.indices) {
            // Clears every other checked entry, e.g. with row 2 checked, tapping row 5 unchecks 2
            // and checks 5.
            if (list[i] != list[position] && checkedChoice[list[i]]!!) {
                checkedChoice.put(list[i], false)
            }
        }
        // Flips rather than sets, so tapping the checked row again leaves nothing selected.
        checkedChoice.put(list[position], !checkedChoice[list[position]]!!)
        // Redraws rows so the highlight follows the new selection.
        notifyDataSetChanged()
    }

    /**
     * Returns the first checked country in list order, or null when none is checked.
     */
    val checkedItem: Country?
        get() {
            for (i in list.indices) {
                if (checkedChoice[list[i]]!!) {
                    return list[i]
                }
            }
            return null
        }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertedView: View?, parent: ViewGroup): View {
        var view: View? = convertedView
        if (view == null) {
            if (isNewTheme) {
                view = vi.inflate(R.layout.phonenumber_list_item_newtheme, null)
            } else {
                view = vi.inflate(R.layout.phonenumber_list_item, null)
            }
        }
        if (isNewTheme) {
            val countriesListItem: LinearLayout = view!!.findViewById(R.id.choice_item)

            val dialCodeTextView: ZCCustomTextView = view!!.findViewById(R.id.dialCodeTextView)
            // Renders as "(dialCode) name", e.g. "(+44) United Kingdom".
            dialCodeTextView.text = "(" + list[position].dialCode + ") " + list[position].name

            val phoneNumberItem: LinearLayout = view!!.findViewById(R.id.phonelinearlayout)
            val countryFlag = view!!.findViewById<ShapeableImageView>(R.id.country_flag)
            // Applies 10dp of horizontal and 16dp of vertical padding around the label.
            dialCodeTextView.setPaddingRelative(
                ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(16, context),
                ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(16, context)
            )
            dialCodeTextView.setTextStyleForNewTheme(getZCNewThemeConfig(context)!!.typography.bodyMedium.regular)
            countryFlag.setImageResource(list[position].getResId(context))

            val isChecked = checkedChoice[list[position]] == true
            // Converts 12dp to pixels, e.g. density 3 gives 36px.
            val cornerRadiusValue = 12 * context.resources.displayMetrics.density
            if (isChecked) {
                dialCodeTextView.setTextColor(getZCNewThemeConfig(context)!!.neutralColor.text.extraBoldHover)
                val phoneNumberItemBackGroundDrawable = GradientDrawable()
                phoneNumberItemBackGroundDrawable.setColor(context.requireZCNewThemeConfig().primaryColor.surface.subtleLite)
                phoneNumberItemBackGroundDrawable.cornerRadius =
                    cornerRadiusValue
                phoneNumberItem.background = phoneNumberItemBackGroundDrawable
            } else {
                dialCodeTextView.setTextColor(getZCNewThemeConfig(context)!!.neutralColor.text.extraBoldLite)
                phoneNumberItem.setBackgroundColor(context.resources.getColor(R.color.transparent))
            }
            // Wraps the background chosen above in a ripple selector, so it must run after the
            // checked or unchecked branch sets that background.
            phoneNumberItem.background = ZCBaseUtilKt.getRoundedSelector(ContextCompat.getColor(context,
                R.color.ripple_effect_color
            ), cornerRadiusValue.toInt(),phoneNumberItem.background)
        } else {
            val countriesListItem = view!!.findViewById<LinearLayout>(R.id.choice_item)
            val countryName = view.findViewById<ZCCustomTextView>(R.id.textviewCountryName)
            val countryCode = view.findViewById<ZCCustomTextView>(R.id.textviewCountryCode)

            countryName.setText(list[position].name)
            countryCode.setText(list[position].dialCode)
            val isSelectedItem = checkedChoice[list[position]] == true
            if (isSelectedItem) {
                // Tints the selected row with the theme colour at 15% alpha.
                countriesListItem.setBackgroundColor(
                    ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(getContext()),
                    0.15f
                ))
            } else {
                countriesListItem.setBackgroundColor(context.resources.getColor(R.color.transparent))
            }
        }
        return view
    }
}

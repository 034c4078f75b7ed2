/*
 * Adapts a list of choices into rows for a single-select list and tracks which choice is checked.
 * The companion's getInstance drops choices with an empty display value (keeping any whose key
 * matches the selected choice) before it builds the adapter. The init block then seeds a
 * checked-state map from the selected choice's key. toggleChecked, deselectOtherChoice and
 * getCheckedItem read and change that map. getView draws each row from the map, varying layout,
 * spacing, text style and selection background by field type, inline mode, form layout type and
 * whether a new theme config is present.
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
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

/**
 * The constructor is private, so instances come from getInstance, which passes an already filtered
 * non-null list; the zcChoices!! handed to ArrayAdapter would throw on a null list.
 */
class SingleSelectAdapter private constructor(context: Context, zcChoices: List<ZCChoice>?, selChoice: ZCChoice?, private val isCRM: Boolean, private val fieldType: ZCFieldType?, var isInline: Boolean, var formLayoutType: Int, var displayPreference: Int) : ArrayAdapter<ZCChoice>(context, 0, zcChoices!!) {

    private var zcChoices: MutableList<ZCChoice>? = null
    private var selChoice: ZCChoice? = null
    /**
     * Holds the checked flag per choice. Lookups use ZCChoice equality, and the map is rebuilt
     * together with the list, so every listed choice has an entry.
     */
    private val checkedChoice = HashMap<ZCChoice?, Boolean>()
    /**
     * Set at the end of init from whether the context carries a new theme config; getView reads it
     * for every row.
     */
    var isNewTheme: Boolean = false
    private val layoutInflater: LayoutInflater

    override fun getCount(): Int {
        return zcChoices!!.size
    }

    /**
     * Filters the incoming choices, stores them and rebuilds the checked map. For example, with
     * choices A "Red", B "" and C "Blue" and B selected, B is kept because its key matches, and
     * the map becomes {null: false, A: false, B: true, C: false}. It does not call
     * notifyDataSetChanged, so the caller refreshes the view.
     */
    fun setZCChoicesAndSelChoice(choicesToSet: List<ZCChoice>?, selChoice: ZCChoice?) {
        val choices: List<ZCChoice> = SingleSelectAdapter.Companion.removeEmptyChoices(choicesToSet, selChoice)
        // Refill the existing list in place so the adapter's backing list stays the same instance
        if (this.zcChoices != null && this.zcChoices !== choices) {
            this.zcChoices!!.clear()
            this.zcChoices!!.addAll(choices)
        } else {
            // The cast holds because removeEmptyChoices always returns an ArrayList.
            this.zcChoices = choices as MutableList<ZCChoice>
        }
        this.selChoice = selChoice
        checkedChoice.clear()
        // Gives the null key an explicit false entry, so a lookup with null yields false rather
        // than null.
        checkedChoice.put(null, false)
        for (index in choices.indices) {
            checkedChoice.put(choices.get(index), selChoice != null && choices.get(index).key == selChoice.key)
        }
    }

    /**
     * Clears every other choice, then flips the target. Tapping an unchecked row makes it the only
     * checked one; tapping the checked row again leaves no row checked. Negative or out-of-range
     * positions and an empty list change nothing.
     */
    fun toggleChecked(position: Int) {
        if (zcChoices == null || zcChoices!!.isEmpty() || position < 0) {
            return
        }
        if (position < zcChoices!!.size) {
            var i = 0
            while (i < zcChoices!!.size) {
                if (zcChoices!!.get(i) != zcChoices!!.get(position)) {
                    // The !! relies on the map holding an entry for each listed choice, which
                    // setZCChoicesAndSelChoice guarantees.
                    if (checkedChoice.get(zcChoices!!.get(i))!!) {
                        checkedChoice.put(zcChoices!!.get(i), false)
                    }
                }
                i++
            }
            checkedChoice.put(zcChoices!!.get(position), !checkedChoice.get(zcChoices!!.get(position))!!)
            notifyDataSetChanged()
        }
    }

    /**
     * Unchecks any row keyed with allowOtherChoiceKey, leaves the other rows as they are, and
     * redraws the list.
     */
    fun deselectOtherChoice() {
        for (i in zcChoices!!.indices) {
            if (zcChoices!!.get(i).key == ChoiceRecordValue.allowOtherChoiceKey) {
                if (checkedChoice.get(zcChoices!!.get(i))!!) {
                    checkedChoice.put(zcChoices!!.get(i), false)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the first checked choice in list order, or null when none is checked, for example
     * after a checked row was toggled off.
     */
    fun getCheckedItem(): ZCChoice? {
        for (i in zcChoices!!.indices) {
            if (checkedChoice.get(zcChoices!!.get(i))!!) {
                return zcChoices!!.get(i)
            }
        }
        return null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView
        if (convertView == null) {
            // Picklist fields with displayPreference 2 use a layout that also has a text_id view,
            // which is filled below. A recycled convertView is reused as is, so its layout was
            // chosen when it was first inflated.
            if ((fieldType === ZCFieldType.DYNAMIC_PICKLIST || fieldType === ZCFieldType.STATIC_PICKLIST) && displayPreference == 2) {
                convertView = layoutInflater.inflate(R.layout.choice_list_picklist_field, null)
            } else {
                convertView = layoutInflater.inflate(R.layout.choice_list_singleselect, null)
            }
        }
        val otherChoiceDivider = convertView!!.findViewById<View>(R.id.divider_for_other_choice)
        val choiceTextLayout = convertView.findViewById<View>(R.id.choice_item) as LinearLayout
        val choiceTextview = convertView.findViewById<View>(R.id.recText) as ZCCustomTextView
        choiceTextview.setText(zcChoices!!.get(position).getDisplayValue())
        if ((fieldType === ZCFieldType.DYNAMIC_PICKLIST || fieldType === ZCFieldType.STATIC_PICKLIST) && displayPreference == 2) {
            val textIdTextview = convertView.findViewById<View>(R.id.text_id) as TextView
            textIdTextview.setText(zcChoices!!.get(position).getDisplayId())
        }
        val rdButton = convertView.findViewById<View>(R.id.radioButton) as RadioButton
        // This may be null for a choice that has no map entry, so the checks below compare it with
        // true instead of unboxing it.
        val isChecked = checkedChoice.get(zcChoices!!.get(position))
        // For non-inline rows, the allow-other row gets a divider (old theme only) and 8dp
        // vertical margins, and its text is hidden while it is checked.
        if (!isInline) {
            if (zcChoices!!.get(position).key == ChoiceRecordValue.allowOtherChoiceKey) {
                if (!isNewTheme) otherChoiceDivider.setVisibility(View.VISIBLE)
                val mLinearLayoutParams = choiceTextLayout.getLayoutParams() as LinearLayout.LayoutParams
                mLinearLayoutParams.setMargins(0, ZCBaseUtil.dp2px(8, context), 0, ZCBaseUtil.dp2px(8, context))
            } else {
                otherChoiceDivider.setVisibility(View.GONE)
                val mLinearLayoutParams = choiceTextLayout.getLayoutParams() as LinearLayout.LayoutParams
                mLinearLayoutParams.setMargins(0, 0, 0, 0)
            }
            if (isChecked == true) {
                if (zcChoices!!.get(position).key == ChoiceRecordValue.allowOtherChoiceKey) {
                    choiceTextLayout.setVisibility(View.GONE)
                } else {
                    choiceTextLayout.setVisibility(View.VISIBLE)
                }
            } else {
                choiceTextLayout.setVisibility(View.VISIBLE)
            }
            // The new theme replaces the margins set above with 16dp side and 4dp vertical
            // margins, and marks the checked row by a stronger text color.
            if (isNewTheme) {
                val mLinearLayoutParams = choiceTextLayout.getLayoutParams() as LinearLayout.LayoutParams
                mLinearLayoutParams.setMargins(ZCBaseUtil.dp2px(16, context), ZCBaseUtil.dp2px(4, context), ZCBaseUtil.dp2px(16, context), ZCBaseUtil.dp2px(4, context))
                choiceTextLayout.setPaddingRelative(ZCBaseUtil.dp2px(5, context), 0, ZCBaseUtil.dp2px(5, context), 0)
                choiceTextview.setPaddingRelative(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(16, context),
                        ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(16, context))
                choiceTextview.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
                if (isChecked == true) {
                    choiceTextview.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldHover)
                } else {
                    choiceTextview.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldLite)
                }
            }
        }
        // For inline rows, the first row gets 6dp top padding. Text size follows formLayoutType: 1
        // gives 16sp (15sp for a checked allow-other row), and 2 or 3 give 14sp. Any other value
        // keeps the size already on the view.
        if (isInline) {
            if (position == 0) {
                choiceTextLayout.setPadding(0, ZCBaseUtil.dp2px(6, context), 0, 0)
            } else {
                choiceTextLayout.setPadding(0, 0, 0, 0)
            }
            choiceTextview.setPaddingRelative(ZCBaseUtil.dp2px(3, context), ZCBaseUtil.dp2px(9, context), 0, ZCBaseUtil.dp2px(10, context))
            if (formLayoutType == 1) {
                if (isChecked == true) {
                    if (zcChoices!!.get(position).key == ChoiceRecordValue.allowOtherChoiceKey) {
                        choiceTextview.setTextSize(15f)
                    } else {
                        choiceTextview.setTextSize(16f)
                    }
                } else {
                    choiceTextview.setTextSize(16f)
                }
            } else if (formLayoutType == 2 || formLayoutType == 3) {
                choiceTextview.setTextSize(14f)
            }
            rdButton.setScaleX(0.9f)
            rdButton.setScaleY(0.9f)
            if (isChecked == true) {
                if (zcChoices!!.get(position).key == ChoiceRecordValue.allowOtherChoiceKey) {
                    choiceTextview.setTextColor(context.getResources().getColor(R.color.form_radio_field_other_choice_text_color))
                } else {
                    choiceTextview.setTextColor(context.getResources().getColor(R.color.form_field_value_text_color))
                }
            } else {
                choiceTextview.setTextColor(context.getResources().getColor(R.color.form_field_value_text_color))
            }
        }
        // List-style field types hide the radio button and show the selection as a background. The
        // new theme uses a rounded fill, the dark old theme uses a resource color, and otherwise
        // the theme color at 15% alpha is used.
        if (fieldType === ZCFieldType.DROPDOWN || fieldType === ZCFieldType.USERS || fieldType === ZCFieldType.INTEGRATION
                || fieldType === ZCFieldType.DYNAMIC_PICKLIST || fieldType === ZCFieldType.STATIC_PICKLIST) {
            rdButton.setVisibility(View.GONE)
            if (isChecked == true) {
                if (isNewTheme) {
                    val drawable = GradientDrawable()
                    drawable.setColor(context.requireZCNewThemeConfig().primaryColor.surface.subtleLite)
                    drawable.cornerRadius = 12 * context.getResources().getDisplayMetrics().density
                    choiceTextLayout.background = drawable
                } else {
                    if (ZCTheme.isDarkThemeApplied) {
                        choiceTextLayout.setBackgroundColor(context.getResources().getColor(R.color.choice_field_dropdown_selected_bg_color))
                    } else {
                        choiceTextLayout.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(context), 0.15f))
                    }
                }
            } else {
                choiceTextLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent))
            }
        } else {
            // For the other field types, the new theme also hides the radio button and uses the
            // rounded fill, while the old theme shows the selection through the radio button's
            // checked state.
            if (isNewTheme) {
                rdButton.setVisibility(View.GONE)
                if (isChecked == true) {
                    val drawable = GradientDrawable()
                    drawable.setColor(context.requireZCNewThemeConfig().primaryColor.surface.subtleLite)
                    drawable.cornerRadius = 12 * context.getResources().getDisplayMetrics().density
                    choiceTextLayout.background = drawable
                } else {
                    choiceTextLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent))
                }
            } else {
                rdButton.setChecked(isChecked == true)
            }
        }
        // Runs last so the ripple selector wraps whichever selection background was set above.
        // With density 2.0, the radius is 12 * 2.0 = 24px, truncated by toInt.
        if (isNewTheme) {
            val cornerRadius = (12 * context.getResources().getDisplayMetrics().density).toInt()
            choiceTextLayout.background = ZCBaseUtilKt.getRoundedSelector(ContextCompat.getColor(context, R.color.ripple_effect_color), cornerRadius, choiceTextLayout.background)
        }
        return convertView
    }

    /**
     * Reads from the adapter's own list, which is the same instance passed to ArrayAdapter and
     * refilled in place.
     */
    override fun getItem(position: Int): ZCChoice {
        return zcChoices!!.get(position)
    }

    /**
     * Order matters here: the list and the selection are stored first, then the inflater, and then
     * setZCChoicesAndSelChoice refilters into a fresh list and copies it into this same instance,
     * so ArrayAdapter's list stays in step. isNewTheme is set after that.
     */
    init {
        this.zcChoices = zcChoices as MutableList<ZCChoice>?
        this.selChoice = selChoice
        this.layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        setZCChoicesAndSelChoice(this.zcChoices, this.selChoice)
        isNewTheme = context.getZCNewThemeConfig() != null
    }

    companion object {
        /**
         * context!! throws on a null context. Filtering here runs before the superclass gets the
         * list.
         */
        fun getInstance(context: Context?, zcChoices: List<ZCChoice>?, selChoice: ZCChoice?, isCRM: Boolean, fieldType: ZCFieldType?, isInline: Boolean, formLayoutType: Int, displayPreference: Int): SingleSelectAdapter {
            val validZCChoices: List<ZCChoice> = SingleSelectAdapter.Companion.removeEmptyChoices(zcChoices, selChoice)
            return SingleSelectAdapter(context!!, validZCChoices, selChoice, isCRM, fieldType, isInline, formLayoutType, displayPreference)
        }

        /*
     * Remove the null or empty choices, but this method won't remove the selected choice
     * even if the selected choice is null or empty
     */
        private fun removeEmptyChoices(zcChoices: List<ZCChoice>?, selChoice: ZCChoice?): List<ZCChoice> {
            // Builds a new list, so the caller's list is never changed, and a null input gives an
            // empty list. The selected choice is matched by key, not by identity.
            val validZCChoices: MutableList<ZCChoice> = ArrayList()
            if (zcChoices != null) {
                for (zcChoice in zcChoices) {
                    if (zcChoice.getDisplayValue() != null && zcChoice.getDisplayValue()!!.length > 0) {
                        validZCChoices.add(zcChoice)
                    } else {
                        if (selChoice != null && selChoice.key == zcChoice.key) {
                            validZCChoices.add(zcChoice)
                        }
                    }
                }
            }
            return validZCChoices
        }
    }
}

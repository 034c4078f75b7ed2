/*
 * Backs a multi-select choice list, showing each ZCChoice as a row with a checkbox whose checked
 * state is kept in a map keyed by choice key. Choices with an empty display value are filtered out
 * unless they are already selected, both when the adapter is built and when its data is reset.
 * When a MultiSelectBottomSheetFragment is attached, every check or uncheck is mirrored into that
 * fragment's searched-selected list. That list is read back on reset and when collecting results,
 * so picks made under an earlier search filter survive. Rows are drawn in either the new theme
 * look or a legacy look chosen by field type.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

/**
 * zcChoices must be non-null here, since it is handed to ArrayAdapter as its backing list; later
 * resets refill that same list so the adapter keeps seeing the data.
 */
class MultiChoiceAdapter private constructor(
    var multiSelectFragment: MultiSelectBottomSheetFragment?,
    context: Context?,
    var zcChoices: MutableList<ZCChoice>?,
    private var selectedChoices: List<ZCChoice>?,
    private val fieldType: ZCFieldType?,
    var isInline: Boolean,
    var formLayoutType: Int,
) : ArrayAdapter<ZCChoice?>(context, 0, zcChoices!!) {

    /**
     * Maps choice key to checked state; after a reset it holds an entry for every displayed key,
     * plus a null key mapped to false.
     */
    private val checkedChoice = HashMap<String?, Boolean>()
    private val vi: LayoutInflater
    var isNewTheme: Boolean = false

    /**
     * checkedChoice is initialised above this block, so the reset call can use it; vi and
     * isNewTheme need the non-null context and are set afterwards.
     */
    init {
        // The filtered list is a new instance, so this refills the list already given to
        // ArrayAdapter instead of swapping in another one.
        setZCChoicesAndSelChoice(zcChoices!!, selectedChoices)
        if (multiSelectFragment != null) {
            if (multiSelectFragment!!.getSearchedSelectedChoices() != null) {
                val chosenChoices = multiSelectFragment!!.getSearchedSelectedChoices()
                val len = zcChoices!!.size
                for (i in 0 until len) {
                    for (j in chosenChoices.indices) {
                        // Keys matched here are marked checked even if selectedChoices did not
                        // contain them.
                        if (zcChoices!![i].key == chosenChoices[j].key) {
                            checkedChoice[zcChoices!![i].key] = true
                            break
                        }
                    }
                }
            }
        }
        vi = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        isNewTheme = context.getZCNewThemeConfig() != null
    }


    /**
     * Resets both the displayed list and all checked states; any earlier toggles not mirrored in
     * the fragment are lost.
     */
    fun setZCChoicesAndSelChoice(
        choicesToSet: List<ZCChoice>,
        selectedChoices: List<ZCChoice>?,
    ) {
        val availChoices = removeEmptyChoices(choicesToSet, selectedChoices)
        // Refill the existing list so the adapter keeps working on the same instance
        if (zcChoices != null && zcChoices !== availChoices) {
            zcChoices!!.clear()
            zcChoices!!.addAll(availChoices)
        } else {
            zcChoices = availChoices
        }
        this.selectedChoices = selectedChoices

        checkedChoice.clear()
        // Gives a lookup of a null key a false value instead of no entry.
        checkedChoice[null] = false

        var i = 0
        val len = availChoices.size
        while (i < len) {
            if (selectedChoices != null) {
                for (j in selectedChoices.indices) {
                    // Matching against selectedChoices ignores case, so a selected key "a" checks
                    // a choice with key "A"; the fragment match below compares keys exactly.
                    if (
                        availChoices[i].key.equals(selectedChoices[j].key, ignoreCase = true)
                    ) {
                        checkedChoice[availChoices[i].key] = true
                        break
                    }
                }
            }

            // Keys not matched stay false, so every displayed key has an entry and the !! lookups
            // elsewhere find one.
            if (!checkedChoice.containsKey(availChoices[i].key)) {
                checkedChoice[availChoices[i].key] = false
            }
            i++
        }

        // Applied after selectedChoices, so a choice picked during an earlier search stays checked
        // even if it is missing from selectedChoices.
        if (multiSelectFragment != null) {
            if (multiSelectFragment!!.getSearchedSelectedChoices() != null) {
                val chosenChoices = multiSelectFragment!!.getSearchedSelectedChoices()
                for (i in 0 until availChoices.size) {
                    for (j in 0 until chosenChoices.size) {
                        if (availChoices[i].key == chosenChoices[j].key) {
                            checkedChoice[availChoices[i].key] = true
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips one row and keeps the fragment's searched-selected list in step, adding on check and
     * removing on uncheck; position indexes the current zcChoices.
     */
    fun toggleChecked(position: Int) {
        if (checkedChoice[zcChoices!![position].key]!!) {
            checkedChoice[zcChoices!![position].key] = false
            if (multiSelectFragment != null) {
                multiSelectFragment!!.removeSelectedSearchedChoice(zcChoices!![position])
            }
        } else {
            checkedChoice[zcChoices!![position].key] = true
            if (multiSelectFragment != null) {
                multiSelectFragment!!.setSearchedSelectedChoices(zcChoices!![position])
            }
        }
        notifyDataSetChanged()
    }

    /**
     * True for an empty list, because the loop finds no unchecked key.
     */
    val isAllDisplayedChoicesSelected: Boolean
        get() {
            for (i in zcChoices!!.indices) {
                if (
                    !checkedChoice[zcChoices!![i].key]!!
                ) {
                    return false
                }
            }
            return true
        }

    /**
     * Works on the list passed in, which may differ from the displayed choices; keys are marked
     * even if no row shows them.
     */
    fun selectAllChoices(choiceList: MutableList<ZCChoice>?) {
        for (i in choiceList!!.indices) {
            checkedChoice[choiceList[i].key] = true
            if (multiSelectFragment != null) {
                multiSelectFragment!!.setSearchedSelectedChoices(choiceList[i])
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Mirror of selectAllChoices: every key in choiceList is set false and each choice is removed
     * from the fragment's searched selection.
     */
    fun deSelectAllChoices(choiceList: MutableList<ZCChoice>?) {
        for (i in choiceList!!.indices) {
            checkedChoice[choiceList[i].key] = false
            if (multiSelectFragment != null) {
                multiSelectFragment!!.removeSelectedSearchedChoice(
                    choiceList[i]
                )
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns true when the row at position was removed; later items then shift down one index, so
     * the caller sees a different choice at that position.
     */
    fun handleEmptyChoices(position: Int): Boolean {
        if (zcChoices!![position].getDisplayValue() == null || zcChoices!![position].getDisplayValue()!!
                .isEmpty()
        ) {
            // An empty-display choice is kept only if its key appears in selectedChoices; with no
            // selections it is always removed.
            if (selectedChoices != null && selectedChoices!!.size > 0) {
                var valid = false
                for (choice in selectedChoices!!) {
                    if (zcChoices!![position].key == choice.key) {
                        valid = true
                    }
                }
                if (!valid) {
                    zcChoices!!.removeAt(position)
                    notifyDataSetChanged()
                    return true
                }
                return false
            } else {
                zcChoices!!.removeAt(position)
                notifyDataSetChanged()
                return true
            }
        }
        return false
    }

    override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {
        var convertView = itemView
        // Reuses a recycled row as is; the new theme layout takes priority over the field type
        // when inflating.
        if (convertView == null) {
            if (isNewTheme) {
                convertView = vi.inflate(R.layout.choice_list_multiselect_newtheme, null)
            } else if (fieldType == ZCFieldType.MULTISELECT || fieldType == ZCFieldType.USERS_MULTISELECT) {
                convertView = vi.inflate(R.layout.choice_list_multiselect, null)
            } else if (fieldType == ZCFieldType.CHECKBOXES) {
                convertView = vi.inflate(R.layout.choice_list_checkbox, null)
            }
        }

        val choice = zcChoices!![position]

        val textView = convertView!!.findViewById<View>(R.id.recText) as ZCCustomTextView
        textView.setText(choice.getDisplayValue())
        if (isNewTheme) {
            val container = convertView.findViewById<View>(R.id.choice_list_inner_layout) as LinearLayout
            // A key with no entry counts as unchecked here.
            val isChoiceChecked =
                checkedChoice[choice.key]
                    ?: false
            val tickIcon =
                convertView.findViewById<ZCCustomTextView>(R.id.checkbox_tick_icon)
            // The new theme layout shows a tick icon for the checked state, and the hidden
            // CheckBox is kept in step with it.
            tickIcon.visibility = if (isChoiceChecked) View.VISIBLE else View.GONE
            convertView.findViewById<CheckBox>(R.id.choiceCheckBox).isChecked = isChoiceChecked
            tickIcon.setTextColor(context.requireZCNewThemeConfig().primaryColor.border.default)
            textView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
            textView.setTextColor(if (isChoiceChecked) context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldHover else context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldLite)
            // 12dp in pixels, e.g. 24px at a density of 2.0; it is used both for the filled
            // background and for the ripple selector.
            val cornerRadius = 12f * context.resources.displayMetrics.density
            if (isChoiceChecked) {
                val shape = GradientDrawable()
                shape.setColor(context.requireZCNewThemeConfig().primaryColor.surface.subtleLite)
                shape.cornerRadius = cornerRadius
                container.background = shape
            } else {
                container.setBackgroundColor(context.resources.getColor(R.color.transparent))
            }
            // Wraps whichever background was just set, the tinted rounded shape or the transparent
            // one, inside a ripple selector with the same radius.
            container.background = ZCBaseUtilKt.getRoundedSelector(
                ContextCompat.getColor(context, R.color.ripple_effect_color),
                cornerRadius.toInt(),
                container.background
            )
            return convertView
        }
        val checkBox = convertView.findViewById<View>(R.id.choiceCheckBox) as CheckBox
        // Null-checked so a missing key shows as unchecked rather than throwing.
        val isChoiceChecked =
            checkedChoice[choice.key] != null && checkedChoice[choice.key]!!
        checkBox.isChecked = isChoiceChecked
        if (isInline) {
            textView.setPaddingRelative(
                ZCBaseUtil.dp2px(8, context),
                ZCBaseUtil.dp2px(9, context),
                0,
                ZCBaseUtil.dp2px(10, context)
            )
            val item =
                convertView.findViewById<View>(R.id.choice_list_item) as LinearLayout
            // Only the first inline row gets 6dp of top padding; other rows are set to zero so a
            // recycled first row does not keep it.
            if (position == 0) {
                item.setPadding(0, ZCBaseUtil.dp2px(6, context), 0, 0)
            } else {
                item.setPadding(0, 0, 0, 0)
            }
            // Layout type 1 uses 16sp and types 2 or 3 use 14sp; any other value keeps the
            // layout's own text size.
            if (formLayoutType == 1) {
                textView.textSize = 16f
            } else if (formLayoutType == 2 ||
                formLayoutType == 3
            ) {
                textView.textSize = 14f
            }
            checkBox.scaleX = 0.9f
            checkBox.scaleY = 0.9f
        }
        return convertView
    }

    /**
     * Displayed checked choices come first, in list order and without duplicates.
     */
    fun getSelectedItems(): ArrayList<ZCChoice> {
        val selectedItems = ArrayList<ZCChoice>()
        for (i in zcChoices!!.indices) {
            if (
                checkedChoice[zcChoices!![i].key]!!
            ) {
                if (!selectedItems.contains(zcChoices!![i])) {
                    selectedItems.add(zcChoices!![i])
                }
            }
        }
        // Then adds searched-selected choices whose key is not present yet, so picks hidden by the
        // current filter are still returned.
        if (multiSelectFragment != null) {
            val chosenChoices = multiSelectFragment!!.getSearchedSelectedChoices()
            for (i in chosenChoices.indices) {
                var add = true
                for (j in selectedItems.indices) {
                    if (chosenChoices[i].key == selectedItems[j].key) {
                        add = false
                        break
                    }
                }

                if (add) {
                    selectedItems.add(chosenChoices[i])
                }
            }
        }
        return selectedItems
    }

    companion object {
        fun getInstance(
            fragment: MultiSelectBottomSheetFragment?,
            context: Context?,
            zcChoices: List<ZCChoice>,
            selectedChoices: List<ZCChoice>?,
            fieldType: ZCFieldType?,
            isInline: Boolean,
            formLayoutType: Int,
        ): MultiChoiceAdapter {
            // Filters before building the adapter, so the list ArrayAdapter receives already
            // excludes unselected empty choices.
            val cleanChoices = removeEmptyChoices(zcChoices, selectedChoices)
            return MultiChoiceAdapter(
                fragment, context!!, cleanChoices,
                selectedChoices, fieldType, isInline, formLayoutType
            )
        }

        /**
         * Builds a new list and never changes its input: null entries are dropped, and a choice
         * with a null or empty display value is kept only if its key matches an entry in
         * selectedChoices.
         */
        fun removeEmptyChoices(
            zcChoices: List<ZCChoice>,
            selectedChoices: List<ZCChoice>?,
        ): MutableList<ZCChoice> {
            val cleanChoices: MutableList<ZCChoice> = ArrayList()
            for (zcChoice in zcChoices) {
                if (zcChoice != null) {
                    if (zcChoice.getDisplayValue() == null || zcChoice.getDisplayValue()!!.isEmpty()) {
                        if (selectedChoices != null && !selectedChoices.isEmpty()) {
                            for (choiceChosen in selectedChoices) {
                                if (choiceChosen.key == zcChoice.key) {
                                    cleanChoices.add(zcChoice)
                                }
                            }
                        }
                    } else {
                        cleanChoices.add(zcChoice)
                    }
                }
            }
            return cleanChoices
        }
    }
}

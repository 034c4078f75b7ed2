/*
 * An ArrayAdapter that lists choices with a check mark each and tracks which are picked.
 * getInstance and setZCChoicesAndSelChoice drop choices with no display text unless they are
 * selected, then build checkedChoice, a map from choice key to checked state. toggleChecked,
 * selectAllChoices and deSelectAllChoices update that map and also the selectedChoices list, which
 * can hold picks that are not currently displayed. selectedItems merges both sources. getView
 * draws each row from the map, in either the new-theme layout or an older layout chosen by field
 * type.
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
 * The constructor is private, so instances come from getInstance. The zcChoices list given here is
 * also the list that ArrayAdapter reads. Later refills change that same list in place rather than
 * replacing it.
 */
class MultiChoiceAdapterNew private constructor(context: Context, zcChoices: MutableList<ZCChoice>?, selectedChoices: List<ZCChoice>?, private val fieldType: ZCFieldType?, private var isInline: Boolean, var formLayoutType: Int) : ArrayAdapter<ZCChoice>(context, 0, zcChoices) {
    private val vi: LayoutInflater
    var zcChoices: MutableList<ZCChoice>? = mutableListOf()
    private var selectedChoices: MutableList<ZCChoice> = mutableListOf()
    /**
     * Every displayed key gets an entry in setZCChoicesAndSelChoice. Lookups that use !! rely on
     * that, so a choice list changed by any other route can make them throw.
     */
    private val checkedChoice = HashMap<String?, Boolean>()
    var isNewTheme: Boolean = false

    init {
        // The constructor needs a non-null list. getInstance always passes the filtered list it
        // builds.
        this.zcChoices = zcChoices!!
        if (selectedChoices != null) {
            this.selectedChoices = selectedChoices as MutableList<ZCChoice>
        }
        isNewTheme = context.getZCNewThemeConfig() != null
        // removeEmptyChoices returns a new list, so here zcChoices is cleared and refilled with
        // the filtered result. The instance held by ArrayAdapter is kept.
        setZCChoicesAndSelChoice(zcChoices, selectedChoices)
        if (selectedChoices != null) {
            // A second pass that marks as checked each displayed choice whose key exactly equals a
            // selected key.
            for (i in zcChoices.indices) {
                for (j in selectedChoices.indices) {
                    if (zcChoices[i].key == selectedChoices[j].key) {
                        checkedChoice[zcChoices[i].key] = true
                        break
                    }
                }
            }
        }
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun setZCChoicesAndSelChoice(choicesToSet: List<ZCChoice>, selectedChoices: List<ZCChoice>?) {
        // This filters again, so callers can pass unfiltered choices.
        val list = removeEmptyChoices(choicesToSet, selectedChoices)
        // Refill the existing list in place so the adapter's backing list stays the same instance
        if (zcChoices != null && zcChoices !== list) {
            zcChoices!!.clear()
            zcChoices!!.addAll(list)
        } else {
            this.zcChoices = list
        }
        if (selectedChoices != null) {
            // A copy is stored, so later adds and removes do not touch the caller's list.
            this.selectedChoices = ArrayList(selectedChoices as MutableList<ZCChoice>)
        } else {
            this.selectedChoices = ArrayList()
        }

        checkedChoice.clear()
        // A null key maps to false, so a choice with a null key reads as unchecked instead of
        // failing a !! lookup.
        checkedChoice[null] = false

        // Keys are compared ignoring case here. For example, with displayed keys "A" and "b" and
        // selected key "B", "b" becomes true and "A" false.
        for (i in 0..<list.size) {
            if (selectedChoices != null) {
                for (j in selectedChoices.indices) {
                    if (list[i].key.equals(selectedChoices[j].key, ignoreCase = true)) {
                        checkedChoice[list[i].key] = true
                        break
                    }
                }
            }
            // The containsKey check stops a key already set true, such as by a duplicate entry,
            // from being reset to false.
            if (!checkedChoice.containsKey(list[i].key)) {
                checkedChoice[list[i].key] = false
            }
        }
    }

    fun isChoiceCheckedAlready(position: Int): Boolean {
        // A position outside the list, or an empty or null list, returns false instead of
        // throwing.
        return if (zcChoices.isNullOrEmpty() || position < 0 || position >= zcChoices!!.size) {
            false
        } else {
            checkedChoice[zcChoices!![position].key]!!
        }
    }

    /**
     * This returns the toggled choice, or null when the position is out of range. Unchecking also
     * removes the choice from selectedChoices. Checking only sets the map, because selectedItems
     * already collects checked displayed choices.
     */
    fun toggleChecked(position: Int): ZCChoice? {
        var zcChoice: ZCChoice? = null
        if (!(zcChoices.isNullOrEmpty() || position < 0 || position >= zcChoices!!.size)) {
            zcChoice = zcChoices!![position]
            if (checkedChoice[zcChoices!![position].key]!!) {
                checkedChoice[zcChoices!![position].key] = false
                removeSelectedSearchedChoice(zcChoices!![position])
            } else {
                checkedChoice[zcChoices!![position].key] = true
            }
            // This redraws the rows so the changed check state shows.
            notifyDataSetChanged()
        }
        return zcChoice
    }

    /**
     * This is true when the list is empty, since no entry is unchecked.
     */
    val isAllDisplayedChoicesSelected: Boolean
        get() {
            for (i in zcChoices!!.indices) {
                if (!checkedChoice[zcChoices!![i].key]!!) {
                    return false
                }
            }
            return true
        }

    /**
     * choiceList must not be null. Each choice is also added to selectedChoices, so it stays
     * selected even if a later refill no longer displays it.
     */
    fun selectAllChoices(choiceList: List<ZCChoice>?) {
        for (i in choiceList!!.indices) {
            checkedChoice[choiceList[i].key] = true
            setSearchedSelectedChoices(choiceList[i])
        }
        notifyDataSetChanged()
    }

    fun deSelectAllChoices(choiceList: List<ZCChoice>?) {
        for (i in choiceList!!.indices) {
            checkedChoice[choiceList[i].key] = false
            removeSelectedSearchedChoice(choiceList[i])
        }
        notifyDataSetChanged()
    }

    /**
     * This returns the live selectedChoices list, not a copy.
     */
    val availableChoice: List<ZCChoice>
        get() = selectedChoices

    /**
     * Only the first entry with a matching key is removed. Returning at once keeps the index loop
     * valid after removeAt.
     */
    fun removeSelectedSearchedChoice(zcChoice: ZCChoice) {
        for (i in selectedChoices.indices) {
            if (selectedChoices[i].key == zcChoice.key) {
                selectedChoices.removeAt(i)
                return
            }
        }
    }

    fun setSearchedSelectedChoices(zcChoice: ZCChoice) {
        // Duplicates are found with contains, meaning equals, while removal matches by key.
        if (!selectedChoices.contains(zcChoice)) {
            selectedChoices.add(zcChoice)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var listItem: View? = convertView
        // Only MULTISELECT, USERS_MULTISELECT and CHECKBOXES get an old-theme layout. For any
        // other field type nothing is inflated, and the !! on the next use throws.
        if (listItem == null) {
            if(isNewTheme) {
                listItem = vi.inflate(R.layout.choice_list_multiselect_newtheme, null)
            } else {
                if (fieldType == ZCFieldType.MULTISELECT || fieldType == ZCFieldType.USERS_MULTISELECT) {
                    listItem = vi.inflate(R.layout.choice_list_multiselect, null)
                } else if (fieldType == ZCFieldType.CHECKBOXES) {
                    listItem = vi.inflate(R.layout.choice_list_checkbox, null)
                }
            }
        }

        val zcChoice = zcChoices!![position]

        val txt = listItem!!.findViewById<ZCCustomTextView>(R.id.recText)
        txt.setText(zcChoice.getDisplayValue())

        if(isNewTheme) {

            val innerLayout = listItem.findViewById<LinearLayout>(R.id.choice_list_inner_layout)

            // A key missing from the map is drawn as unchecked.
            val checked = checkedChoice[zcChoice.key] ?: false
            val tickIcon = listItem.findViewById<ZCCustomTextView>(R.id.checkbox_tick_icon)

            tickIcon.visibility = if (checked) View.VISIBLE else View.GONE
            listItem.findViewById<CheckBox>(R.id.choiceCheckBox).isChecked = checked

            tickIcon.setTextColor(context.requireZCNewThemeConfig().primaryColor.border.default)
            txt.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
            val textColor: Int
            if (checked) {
                textColor = context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldHover
            } else {
                textColor = context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldLite
            }
            txt.setTextColor(textColor)

            // This converts 12dp to pixels. For example, at density 2.0 it gives 24px.
            val radius = 12f * context.resources.displayMetrics.density

            if (checked) {
                val selectedBg = GradientDrawable()
                selectedBg.setColor(context.requireZCNewThemeConfig().primaryColor.surface.subtleLite)
                selectedBg.cornerRadius = radius
                innerLayout.background = selectedBg
            } else {
                // The plain background is set again on every bind, so a reused row drops an
                // earlier selected shape.
                innerLayout.setBackgroundColor(context.resources.getColor(R.color.transparent))
            }

            // The background set just above, not the previous selector, is wrapped in the rounded
            // ripple. This keeps selectors from stacking on recycled rows.
            val finalDrawable = ZCBaseUtilKt.getRoundedSelector(ContextCompat.getColor(context, R.color.ripple_effect_color), radius.toInt(), innerLayout.background)
            innerLayout.background = finalDrawable

            return listItem
        }

        val checkBox = listItem.findViewById<CheckBox>(R.id.choiceCheckBox)
        checkBox.isChecked = checkedChoice[zcChoice.key] == true

        // Inline rows get tighter padding and a slightly smaller checkbox. Only the first row gets
        // 6dp top padding; other rows are reset to 0 because views are recycled.
        if (isInline) {
            txt.setPaddingRelative(ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(9, context), 0, ZCBaseUtil.dp2px(10, context))
            val item = listItem.findViewById<LinearLayout>(R.id.choice_list_item)
            if (position == 0) {
                item.setPadding(0, ZCBaseUtil.dp2px(6, context), 0, 0)
            } else {
                item.setPadding(0, 0, 0, 0)
            }
            // Layout type 1 uses 16sp and types 2 or 3 use 14sp. Any other value leaves the text
            // size the view already has.
            if (formLayoutType == 1) {
                txt.setTextSize(16f)
            } else if (formLayoutType == 2 || formLayoutType == 3) {
                txt.setTextSize(14f)
            }
            checkBox.scaleX = .9f
            checkBox.scaleY = .9f

        }

        return listItem
    }

    /**
     * Checked displayed choices come first, in list order. Then entries of selectedChoices whose
     * key is not yet present are appended. For example, with displayed A (checked) and B, and
     * selectedChoices [C, A], the result is [A, C].
     */
    val selectedItems: ArrayList<ZCChoice>
        get() {
            val selectedChoices: ArrayList<ZCChoice> = ArrayList<ZCChoice>()
            for (i in zcChoices!!.indices) {
                if (checkedChoice[zcChoices!![i].key]!!) {
                    if (!selectedChoices.contains(zcChoices!![i])) {
                        selectedChoices.add(zcChoices!![i])
                    }
                }
            }
            for (i in 0..<this.selectedChoices.size) {
                var isAlreadySet = false
                for (j in selectedChoices.indices) {
                    if (this.selectedChoices[i].key == selectedChoices[j].key) {
                        isAlreadySet = true
                        break
                    }
                }

                if (!isAlreadySet) {
                    selectedChoices.add(this.selectedChoices[i])
                }
            }

            return selectedChoices
        }

    companion object {
        const val animationDuration = 150L

        /**
         * context must not be null. The choices are filtered before construction, so ArrayAdapter
         * only ever sees the filtered list.
         */
        fun getInstance(context: Context?, zcChoices: List<ZCChoice>, selectedChoices: List<ZCChoice>?, fieldType: ZCFieldType?, isInline: Boolean, formLayoutType: Int): MultiChoiceAdapterNew {
            val list = removeEmptyChoices(zcChoices, selectedChoices)
            return MultiChoiceAdapterNew(context!!, list, selectedChoices, fieldType, isInline, formLayoutType)
        }

        /**
         * This always returns a new mutable list and never changes its inputs. Null entries are
         * skipped.
         */
        fun removeEmptyChoices(zcChoices: List<ZCChoice>, selectedChoices: List<ZCChoice>?): MutableList<ZCChoice> {
            val removedEmptyChoices: MutableList<ZCChoice> = ArrayList<ZCChoice>()

            val iterator: Iterator<ZCChoice> = zcChoices.iterator()
            while (iterator.hasNext()) {
                val zcChoice: ZCChoice? = iterator.next()

                if (zcChoice != null) {
                    if (zcChoice.getDisplayValue() != null && zcChoice.getDisplayValue()!!.isNotEmpty()) {
                        removedEmptyChoices.add(zcChoice)
                    } else if (!(selectedChoices == null || selectedChoices.isEmpty())) {
                        // Choices without a display value are kept only when they are selected
                        val selectedChoicesIterator: Iterator<ZCChoice> = selectedChoices.iterator()
                        // The loop does not stop at a match, so a blank choice is added once for
                        // each selected entry with its key.
                        while (selectedChoicesIterator.hasNext()) {
                            if (selectedChoicesIterator.next().key == zcChoice.key) {
                                removedEmptyChoices.add(zcChoice)
                            }
                        }
                    }
                }
            }

            return removedEmptyChoices
        }
    }
}

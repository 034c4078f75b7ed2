/*
 * Single-choice list adapter that pairs each string with a radio button and keeps which row is
 * checked in a position-to-boolean map. Either constructor fills that map, from an index or by
 * matching a string. toggleChecked moves the check and redraws, and selectedPosition and
 * selectedString read it back.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView

class AdapterForChooserList: ArrayAdapter<String> {
    /**
     * Starts at -1 and is only updated by setInitialValue or the selectedPosition getter; the
     * first constructor's parameter of the same name shadows it.
     */
    private var selPos: Int = -1;
    private val checked = HashMap<Int, Boolean>()
    lateinit var chooserList: List<String>
        private set
    var currentString: String = ""
    private lateinit var vi: LayoutInflater

    constructor(context: Context, chooserList: List<String>, selPos: Int)
            : super(context, 0, chooserList) {
        this.chooserList = chooserList;
        this.currentString = "";
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Every index gets an entry, so the !! lookups elsewhere never hit a missing key for
        // positions inside the list.
        for (i in chooserList.indices) {
            if (selPos == i) {
                checked[i] = true
            } else {
                checked[i] = false
            }
        }
    }

    constructor(context: Context, chooserList: List<String>, currentString: String): super(context, 0, chooserList) {
        this.chooserList = chooserList;
        this.currentString = currentString;
        vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        setInitialValue()
    }

    /**
     * The last checked index wins. When nothing is checked, the getter returns the previously
     * stored value, which may still be -1.
     */
    val selectedPosition: Int get() {
        for (i in 0 until checked.size) {
            if (checked[i]!!) {
                selPos = i;
            }
        }
        return selPos;
    }

    val selectedString: String get() {
        val pos = selectedPosition;
        return chooserList[pos];
    }

    /**
     * Clears every entry first, then checks each match. With [A, B, A] and "A", both rows 0 and 2
     * end up checked and selPos becomes 2.
     */
    fun setInitialValue() {
        for (i in chooserList.indices) {
            checked[i] = false
        }
        for (i in chooserList.indices) {
            if(currentString.equals(chooserList[i])) {
                checked[i] = true;
                selPos = i;
            }
        }
    }

    /**
     * Leaves exactly one row checked. A position outside the list leaves all rows unchecked.
     */
    fun toggleChecked(position: Int) {
        for (i in chooserList.indices) {
            if (position != i) {
                checked[i] = false
            } else {
                checked[i] = true
            }
        }
        notifyDataSetChanged()
    }

    fun isChecked(position: Int): Boolean {
        return checked[position]!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View = convertView?: vi.inflate(R.layout.chooser_list_view, parent, false)
        val name = view.findViewById<TextView>(R.id.chooserNameFormProp)
        name.text = chooserList[position]
        val cb = view.findViewById<RadioButton>(R.id.chooserRadioButton)
        cb.background = null
        // A recycled convertView keeps its old radio state, so it is reset before the map decides.
        cb.isChecked = false
        if (checked[position]!!) {
            cb.isChecked = true
        }
        return view
    }

}

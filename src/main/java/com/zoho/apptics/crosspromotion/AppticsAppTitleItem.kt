/*
 * Binds a section header row in a RecyclerView, writing the given title into its section_title
 * view.
 */
package com.zoho.apptics.crosspromotion

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AppticsAppTitleItem(val view:View):RecyclerView.ViewHolder(view) {
    fun attach(title: String) {
        val sectionTitle = view.findViewById<TextView>(R.id.section_title)
        sectionTitle!!.setText(title)
    }
}

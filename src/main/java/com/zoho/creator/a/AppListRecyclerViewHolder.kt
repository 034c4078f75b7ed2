/*
 * Holds the name text view and the radio button of one app row, each looked up once by id when the
 * holder is built.
 */
package com.zoho.creator.a

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AppListRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    val appNameTextView: TextView
    val choiceButton: RadioButton

    init
    {
        appNameTextView = itemView.findViewById(R.id.recText)
        choiceButton = itemView.findViewById(R.id.radioButton)
    }
}

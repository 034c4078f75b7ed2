/*
 * Turns a board's records into RecyclerView items whose layout, data binding and styling come from
 * a BoardAdapterHelper. Each created holder wraps the helper's layout in a frame sized for the
 * recycler's layout manager. Binding walks the holder's tagged field views. Text elements get
 * their field template with record values substituted. Image elements get the first referenced
 * field name and its value. The helper then applies per-position configuration.
 */
package com.zoho.creator.zml.android.ui.boards

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageImage
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.board.BoardRecord
import com.zoho.creator.zml.android.model.board.PageBoard
import com.zoho.creator.zml.android.util.CustomFrameLayout

class BoardsAdapter(
    board: PageBoard,
    private val helper: BoardAdapterHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Records are copied into a new list once, so getItemCount and binding use that snapshot
     * rather than the board's own list.
     */
    private val records = mutableListOf<BoardRecord>().apply { addAll(board.getRecords()) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val frameLayout = CustomFrameLayout(context)
        // With clipping off, the helper's content may draw outside the frame's bounds.
        frameLayout.clipChildren = false

        // Check layout manager safely
        val recyclerView = parent as? androidx.recyclerview.widget.RecyclerView
        val layoutManager = recyclerView?.layoutManager

        // Under a flexbox manager each item wraps its width, fills the line height and never
        // shrinks, so items sit side by side. Any other manager, or a parent that is not a
        // RecyclerView, gets full-width, content-height items.
        frameLayout.layoutParams = when (layoutManager) {
            is com.google.android.flexbox.FlexboxLayoutManager -> {
                com.google.android.flexbox.FlexboxLayoutManager.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    flexShrink = 0f // Prevent items from shrinking
                }
            }
            else -> {
                // fallback
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        // The layout must be attached before the holder is built, because the holder's constructor
        // scans the frame once for tagged field views and tags added later are not found.
        frameLayout.addView(helper.getLayout())
        return BoardItemViewHolder(frameLayout)
    }

    override fun getItemCount(): Int {
        return records.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BoardItemViewHolder -> {
                val record = records[position]
                for (fieldView in holder.fieldsViewList) {
                    val fieldNamesConfig = fieldView.getTag(R.id.field_names_tag) as? String
                    val elementInstance = fieldView.getTag(R.id.elementInstance) as? PageElement
                    // A field view with no element tag is skipped entirely, including
                    // applyViewConfiguration.
                    if (elementInstance != null) {
                        if (elementInstance is PageText) {
                            // A text element with no template string is not bound at all, but
                            // still receives applyViewConfiguration.
                            fieldNamesConfig?.let { field ->
                                helper.bindBoardDataToView(
                                    fieldView, elementInstance, null,
                                    replaceValuePlaceholders(field, record)
                                )
                            }
                        } else if (elementInstance is PageImage) {
                            fieldNamesConfig?.let { field ->
                                // Only the first {{field}} placeholder is used for images
                                val startIndex = field.indexOf("{{")
                                // Example: the template "img {{photo}} x" gives startIndex 4,
                                // endIndex 11 and fieldName "photo".
                                val endIndex = field.indexOf("}}", startIndex)
                                var fieldName: String? = null
                                var fieldValue: String? = null
                                if (startIndex != -1 && endIndex != -1) {
                                    fieldName = field.substring(startIndex + 2, endIndex)
                                    fieldValue = record[fieldName]
                                }
                                // Even with no placeholder, the helper is called, with a null name
                                // and value.
                                helper.bindBoardDataToView(
                                    fieldView,
                                    elementInstance,
                                    fieldName,
                                    fieldValue
                                )
                            }
                        }
                        // Runs for every field view that has an element, whatever its type, after
                        // any binding above.
                        helper.applyViewConfiguration(fieldView, elementInstance, position)
                    }
                }
            }
        }
    }

    // Replaces each {{field}} with the record's value, or ${field} when the record has none
    private fun replaceValuePlaceholders(fieldValue: String, record: BoardRecord): String {
        val builder = StringBuilder()
        var startIndex = 0
        while (startIndex < fieldValue.length) {
            // A placeholder needs at least three characters left, so a "{{" in the final two
            // positions is copied as plain text. Example: with name = Ann, "Hi {{name}}!" becomes
            // "Hi Ann!"; with no name it becomes "Hi ${name}!".
            if (startIndex < (fieldValue.length - 2) && (fieldValue[startIndex] == '{' && fieldValue[startIndex + 1] == '{')) {
                val endIndex = fieldValue.indexOf("}}", startIndex + 2)
                if (endIndex != -1) {
                    val fieldName = fieldValue.substring(startIndex + 2, endIndex)
                    val property = record[fieldName] ?: "\${$fieldName}"
                    builder.append(property)
                    startIndex = endIndex + 2
                } else {
                    // An unclosed "{{" stops processing, and the rest of the template is appended
                    // unchanged, braces included.
                    val fieldName = fieldValue.substring(startIndex)
                    builder.append(fieldName)
                    break
                }
            } else {
                builder.append(fieldValue[startIndex])
                startIndex++
            }
        }
        return builder.toString()
    }

    /**
     * getLayout is called once per created holder. bindBoardDataToView gets either a resolved text
     * with a null key, or an image field key and its value. applyViewConfiguration follows it for
     * each element view.
     */
    interface BoardAdapterHelper {

        fun getLayout(): View

        fun bindBoardDataToView(
            elementView: View,
            element: PageElement,
            fieldKey: String?,
            value: String?
        )

        fun applyViewConfiguration(
            elementView: View,
            element: PageElement,
            itemPosition: Int
        )
    }

}

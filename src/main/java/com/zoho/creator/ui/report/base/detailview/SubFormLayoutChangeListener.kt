/*
 * Watches a subform text view's layout. The first time its height exceeds truncatedHeight, it
 * reveals the show more/less toggle and applies truncated or expanded properties, based on the
 * stored state for this index. The flag and the self-removal mean the properties are applied at
 * most once per listener.
 */
package com.zoho.creator.ui.report.base.detailview

import android.view.View
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCCustomTextView
import kotlin.jvm.internal.Ref

class SubFormLayoutChangeListener(
    private var isDefaultLayoutUITruncationFlowEnabled: Boolean,
    private val truncatedHeight: Int,
    private val textView: ZCCustomTextView,
    private val showText: ZCCustomTextView,
    private val recordValue: ZCRecordValue,
    private val index: Int,
    private val truncatedViewPropertiesLambda: () -> Unit,
    private val expandedViewPropertiesLambda: () -> Unit,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
    ) {
        // bottom - top is the new height. With truncatedHeight 300, a height of 450 triggers this
        // branch, while 300 does not.
        if (!isDefaultLayoutUITruncationFlowEnabled && bottom - top > truncatedHeight) {
            isDefaultLayoutUITruncationFlowEnabled = true
            // Posting defers the changes until after the layout pass that raised this callback.
            textView.post {
                showText.visibility = View.VISIBLE

                val isDetailViewTruncated = recordValue.isDetailViewTruncatedMap
                // The map must hold an entry for index; true means the value is shown collapsed.
                if (isDetailViewTruncated[index]!!) {
                    truncatedViewPropertiesLambda()
                }
                else {
                    expandedViewPropertiesLambda()
                }

                //Reassign the text so it is laid out again with the new properties
                textView.text = textView.text
            }
            // The listener is removed at once, even though the posted block runs later.
            textView.removeOnLayoutChangeListener(this)
        }
    }
}

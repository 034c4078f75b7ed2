package com.zoho.zohopulse.main.tasks

import android.view.View
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Highlights the item for a second, then resets its background to white on the main thread.
suspend fun highlightSelectedItem(item: View?) {
    // A null view is skipped.
    if (item != null) {
        item.setBackgroundColor(
            ContextCompat.getColor(
                item.context,
                R.color.comment_selected_color
            )
        )
        // Suspends for 1000 ms, so the caller is paused for the whole highlight.
        delay(1000)
        // The reset runs on the main thread whatever dispatcher the caller used.
        CoroutineScope(Dispatchers.Main).launch {
            item.setBackgroundColor(
                ContextCompat.getColor(item.context, R.color.white)
            )
        }
    }
}

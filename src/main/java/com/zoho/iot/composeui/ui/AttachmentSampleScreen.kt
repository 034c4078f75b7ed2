/*
 * Builds a fixed list of five sample attachments, one for each attachment type, and shows them in
 * an AttachmentList inside a Scaffold. Clicking an item only prints its name to standard output.
 * The URL entry passes url by name and gives no size. The preview function renders the same screen
 * in the IDE without running the app.
 */
package com.zoho.iot.composeui.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.iot.composeui.commonui.AttachmentList
import com.zoho.iot.models.Attachment
import com.zoho.iot.models.AttachmentType

/**
 * Preview screen for the AttachmentList Composable.
 */
@Composable
fun AttachmentSampleScreen() {

    // Sample data covering each attachment type
    val sampleAttachments = listOf(
        Attachment("1", "Project Report.pdf", AttachmentType.PDF, "1.2 MB"),
        Attachment("2", "Device Screenshot.png", AttachmentType.PNG, "850 KB"),
        Attachment("3", "Voice Memo.wav", AttachmentType.WAV, "500 KB"),
        Attachment("4", "Release Notes.txt", AttachmentType.TEXT, "12 KB"),
        Attachment("5", "Product Documentation", AttachmentType.URL, url = "https://products.example/iot")
    )

    Scaffold(
        topBar = {}
    ){ paddingValues ->

        val onItemClick = remember {
            { attachment: Attachment ->
                println("Clicked: ${attachment.name}")
            }
        }
        // onItemClick is wrapped in remember, so the same lambda instance is passed on every
        // recomposition. fillMaxSize plus the Scaffold's paddingValues lets the list fill the
        // content area inside the Scaffold's insets.
        AttachmentList(
            attachments = sampleAttachments,
            onItemClick = onItemClick,
            modifier = Modifier.fillMaxSize().padding(paddingValues)
        )
    }
}

@Preview
@Composable
fun AttachmentSampleScreenPreview() {

    AttachmentSampleScreen()


}

/*
 * Drives the custom list and file-preview views under Robolectric. A small section adapter is laid
 * out in a CustomRecyclerView to check how sections flatten into rows and which adapters the list
 * accepts, and an expandable adapter is moved between lists. The audio preview plays a local file
 * through ShadowMediaPlayer, with the main looper advanced by hand, and the PDF helper is given a
 * view that is not its own. Each test builds its views from the application context.
 */
package com.zoho.creator.customviews

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.BaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandableItemPositionInfo
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandableRecyclerAdapter
import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.impl.PdfPreviewHelperImpl
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.ZCMediaController
import com.zoho.creator.customviews.filepreview.media.impl.DefaultAudioPreviewImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import android.os.Looper
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomViewsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Sections of names, each shown as a header row followed by its items. */
    private class NamesAdapter(private val sections: List<Pair<String, List<String>>>) :
        AbstractSectionBaseAdapter<CustomBaseViewHolder, String, String>() {
        // Records every bind in order, with section rows prefixed "header:", so a test can see
        // which rows were bound.
        val bound = mutableListOf<String>()
        override fun getSectionCount() = sections.size
        override fun getSection(section: Int) = sections[section].first
        // Section holders get a nullable parent here, so the !! makes a null parent fail at once.
        override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolder = BaseViewHolder(TextView(parent!!.context))
        override fun onBindViewHolderForSection(holder: CustomBaseViewHolder, section: Int) {
            bound.add("header:" + getSection(section))
        }
        // Counts and items are read from sections on every call, so changes to a mutable list
        // passed in show up in itemCount.
        override fun getItemCountForSection(section: Int) = sections[section].second.size
        override fun getItem(section: Int, itemPosition: Int) = sections[section].second[itemPosition]
        override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolder = BaseViewHolder(TextView(parent.context))
        override fun onBindViewHolderForItem(holder: CustomBaseViewHolder, section: Int, itemPosition: Int) {
            bound.add(getItem(section, itemPosition))
        }
        override fun isSectionBasedAdapter() = true
        override fun getShouldPinHeader() = true
    }

    @Test
    fun sectionListShowsHeadersAndItemsInTheRecyclerView() {
        val adapter = NamesAdapter(listOf("A" to listOf("Anna", "Arun"), "B" to listOf("Bala", "Ben", "Bo")))
        val recyclerView = CustomRecyclerView(context)
        recyclerView.layoutManager = CustomLinearLayoutManager(context)
        recyclerView.adapter = adapter
        // A height of 2000 px fits all seven rows, so every row is created and bound during this
        // layout.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 400, 2000)

        // Each section is one header row plus its items: A gives rows 0 to 2 and B gives rows 3 to
        // 6, so 2 headers plus 5 items make 7.
        assertEquals(7, adapter.itemCount)
        assertTrue(adapter.isSectionHeader(0))
        assertTrue(adapter.isSectionHeader(3))
        assertFalse(adapter.isSectionHeader(4))
        assertEquals(listOf("header:A", "Anna", "Arun", "header:B", "Bala", "Ben", "Bo"), adapter.bound)
        assertEquals(7, recyclerView.childCount)
    }

    @Test
    fun recyclerViewAcceptsOnlyItsOwnAdapters() {
        val recyclerView = CustomRecyclerView(context)
        try {
            // Setting a plain RecyclerView.Adapter must throw IllegalArgumentException; if it does
            // not, fail throws an AssertionError, which this catch does not swallow.
            recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(context)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun getItemCount() = 0
            }
            fail("A plain adapter must be rejected")
        } catch (e: IllegalArgumentException) {
        }
        // An empty section adapter has no rows, and counting again after a change sees new data.
        val sections = mutableListOf<Pair<String, List<String>>>()
        val adapter = NamesAdapter(sections)
        recyclerView.adapter = adapter
        assertEquals(0, adapter.itemCount)
        sections.add("C" to listOf("Chen"))
        // One section with one item gives a header plus an item, so 2.
        assertEquals(2, adapter.itemCount)
    }

    @Test
    fun expandableAdapterCanBeSetOnARecreatedList() {
        // Two groups with one child each give 4 rows, counting each group row and its child.
        val adapter = object : ExpandableRecyclerAdapter() {
            override fun getGroupCount() = 2
            override fun getChildCountInGroup(groupPosition: Int) = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = BaseViewHolder(TextView(parent.context))
            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, positionInfo: ExpandableItemPositionInfo) {}
        }
        val first = CustomRecyclerView(context)
        first.adapter = adapter
        // Clearing the adapter on the first list before handing it to a new one is the sequence
        // under test; the test passes if neither assignment throws.
        first.adapter = null
        // the list view is made anew and takes the same adapter
        CustomRecyclerView(context).adapter = adapter
        assertEquals(4, adapter.itemCount)
    }

    @Test
    fun audioPreviewPlaysALocalFile() {
        // The bytes only make the file exist; ShadowMediaPlayer plays from the MediaInfo
        // registered below, which is 95 000 ms long with no preparation delay.
        val file = File(context.cacheDir, "clip.mp3").apply { writeBytes(ByteArray(16)) }
        val mediaInfo = ShadowMediaPlayer.MediaInfo(95_000, 0)
        // The info is registered under both the path and the file Uri, so it is found whichever
        // form the player uses as its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), mediaInfo)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)), mediaInfo)

        val seekBar = SeekBar(context)
        val controls = UIControllerView.Builder()
            .setIncreasingTextView(TextView(context))
            .setDecreasingTextView(TextView(context))
            .setSeekBar(seekBar)
            .setPlayPauseView(View(context))
            .build()
        val player = DefaultAudioPreviewImpl(context)
        var loaded = false
        val states = mutableListOf<Int>()
        // The player is initialized, and the controller view and both listeners are set, before
        // playFromFile runs, so the load and state callbacks are recorded from the start.
        player.initialize()
        player.setUIControllerView(controls)
        player.registerStateChangeListener(object : OnMediaStateChangeListener {
            override fun onStateChange(newState: Int) {
                states.add(newState)
            }
        })
        player.registerPlayerListener(object : FilePreviewListener {
            override fun onError() {}
            override fun onBuffering() {}
            override fun onLoadCompleted() {
                loaded = true
            }
        })

        player.playFromFile(file)
        // Runs the main looper's queued work so that preparation finishes and onLoadCompleted
        // fires.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(loaded)
        // One seek bar step is 100 ms.
        assertEquals(950, seekBar.max)
        player.playOrPause()
        assertEquals(ZCMediaController.STATE_PLAYING, states.last())
        // the track plays to its end, and the controller is told that it stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(96))
        // Advancing 96 s of looper time passes the end of the 95 s track, so completion runs and
        // STOPPED appears among the recorded states.
        assertTrue(ZCMediaController.STATE_STOPPED in states)
        player.releaseMediaPlayer()
    }

    @Test
    fun pdfPreviewNeedsThePreviewView() {
        val helper = PdfPreviewHelperImpl(context)
        // The helper's own view is a RecyclerView, and startPreview must be given that view; any
        // other view throws IllegalArgumentException.
        assertTrue(helper.view is RecyclerView)
        try {
            helper.startPreview(View(context), File(context.cacheDir, "doc.pdf"))
            fail("Only the view from the helper can show a PDF")
        } catch (e: IllegalArgumentException) {
        }
    }
}

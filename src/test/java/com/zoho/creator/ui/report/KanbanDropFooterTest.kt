package com.zoho.creator.ui.report

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.creator.a.CreatorProgram
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * After a card is dropped on another column, both columns are fetched afresh while the board is still on screen; once their
 * records are in, neither shows the "Load more records" footer, as each holds all its records.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = ["com.zoho.creator.ui.report.program.kanbanfooter"])
class KanbanDropFooterTest : KanbanCardDrop() {

    @Test
    fun afterADropBothColumnsShowNoLoadMoreFooterOnceTheirRecordsAreIn() {
        dropAnnOnWon()
        val won = won()
        waitFor("the columns refreshed") { columnsAskedAgain() && won.zcKanbanColumn.records.isNotEmpty() && column!!.zcKanbanColumn.records.isNotEmpty() }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else listOfNotNull((view as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString())
        // each column lists its one card and nothing below it
        for ((shown, name) in listOf(column!! to "Bob", won to "Ann")) {
            val list = shown.recyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val rows = (0 until list.childCount).map { texts(list.getChildAt(it)) }
            assertEquals(name, 1, rows.size)
            assertEquals(true, name in rows[0] && "Load more records" !in rows[0])
        }
    }
}

package com.zoho.zohopulse.dashboard

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.BuildConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.dashboard.model.QuickLinksDashboardModel
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The featured dashboard's list of quick links: each row shows the link's name and counts, and a
 * tap opens the link through the SDK's link loader, a link of the network in the app's own
 * deep-link screen and any other link in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseDashboardLinksTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun link(name: String, url: String) = QuickLinksDashboardModel(null).apply {
        linkName = name
        this.url = url
        viewCount = 12
        commentCount = 3
        likeCount = 5
        streamType = "ANNOUNCEMENT"
    }

    @Test
    fun quickLinkRowShowsTheLinkAndOpensIt() {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // The file servers, as the user's scope details name them once signed in.
        PulseConstants.dOWNLOAD_SERVER_URL = "https://download.zoho.com"
        PulseConstants.cONTACTS_SERVER_URL = "https://contacts.zoho.com"
        val networkHost = android.net.Uri.parse(BuildConstants.pULSE_URL).authority!!
        // The app's deep-link screen for the network's links, as the host's manifest declares it.
        val handler = ComponentName(app, "com.zoho.zohopulse.main.DeepLinkingActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(handler)
        shadowOf(app.packageManager).addIntentFilterForActivity(handler, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataAuthority(networkHost, null)
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val networkUrl = "https://$networkHost/portal/team/announcements/1001"
        val adapter = FeatureListAdapter(activity, arrayListOf(link("Handbook", networkUrl), link("Status page", "https://status.example.org/")))
        val parent = FrameLayout(activity)

        val row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(row, 0)
        assertEquals(2, adapter.itemCount)
        assertEquals("Handbook", row.itemView.findViewById<TextView>(R.id.feed_text).text.toString())
        assertEquals("12", row.itemView.findViewById<TextView>(R.id.view_count).text.toString())
        assertEquals("3", row.itemView.findViewById<TextView>(R.id.comment_count).text.toString())
        assertEquals("5", row.itemView.findViewById<TextView>(R.id.like_count).text.toString())

        row.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(networkUrl, opened.dataString)
        assertEquals(app.packageName, opened.`package`)

        // A recycled row opens the link it now shows, and an outside link leaves the app.
        adapter.onBindViewHolder(row, 1)
        row.itemView.performClick()
        val outside = shadowOf(activity).nextStartedActivity
        assertEquals("https://status.example.org/", outside.dataString)
        assertNull(outside.`package`)

        // With the footer on, the row past the links is the loading row.
        adapter.setFooterEnabled(true)
        assertEquals(FeatureListAdapter.VIEW_ITEM, adapter.getItemViewType(1))
        assertEquals(FeatureListAdapter.VIEW_PROG, adapter.getItemViewType(2))
    }

    @Test
    fun rowRecycledFromAPrivateMessageLosesItsOrangeCircle() {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val message = link("Welcome note", "https://status.example.org/").apply { streamType = "NEW_PRIVATE_MESSAGE" }
        val adapter = FeatureListAdapter(activity, arrayListOf(message, link("Handbook", "https://status.example.org/")))
        val row = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
        val icon = row.itemView.findViewById<ImageView>(R.id.notftn_typ_img)
        val plain = icon.background

        adapter.onBindViewHolder(row, 0)
        assertNotSame(plain, icon.background)
        // The same row view, recycled for an announcement, shows no private-message circle.
        adapter.onBindViewHolder(row, 1)
        assertSame(plain, icon.background)
    }
}

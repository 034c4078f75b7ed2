package com.zoho.zohopulse

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.Duration

/** The comments SDK as the screen tests stand it in, and the steps they take through its screens. */
object PulseStandIn {

    /** [server] started on 127.0.0.1 as the SDK's API, giving [answer]'s answers, with the user signed in to [scope] and the network up. */
    fun start(server: MockWebServer, scope: String = "scope-1", answer: (RecordedRequest) -> MockResponse) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val app: Application = ApplicationProvider.getApplicationContext()
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = scope
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /** Runs the main looper, [step] milliseconds at a time, until [condition] holds (or 100 steps have passed). */
    fun idleUntil(step: Long = 20, condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /** [list] measured and laid out at 1080 x 1920. */
    fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The text views in [view]. */
    fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The record's comment list, its one comment loaded, with [text] in the comment tapped: the list's host, which starts what the tap opens. */
    fun tapInComment(text: String): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val comments = CommentFragment(streamId = "s-9", streamType = "Comment")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, comments).commitNow()
        val list = comments.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        idleUntil { list.adapter?.itemCount == 1 }
        val feed = laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_text)
        val start = feed.text.indexOf(text)
        (feed.text as Spanned).getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(feed)
        return host
    }
}

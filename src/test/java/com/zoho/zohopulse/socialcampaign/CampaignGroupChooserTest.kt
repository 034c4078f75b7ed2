package com.zoho.zohopulse.socialcampaign

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The groups the campaign composer offers come from the program's way into the SDK: makeCommentsReady
 * loads the user's meta data and then the user's groups (the server stood in on 127.0.0.1, over https
 * as the SDK builds its URLs, at the signed-in user's domain). A group page's composer lists them in its
 * title's chooser, and a picked group that may mark posts as must-read shows the mandatory-read button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit", "com.zoho.zohopulse.socialcampaign.groupchooser"])
@ConscryptMode(ConscryptMode.Mode.OFF)
class CampaignGroupChooserTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * createTempFile makes the file and delete removes it at once, leaving a fresh, unused path
     * for keytool to create the keystore at.
     */
    private val keys = File.createTempFile("stand-in", ".p12").apply { delete() }
    /**
     * Captured when the test object is built, so tearDown can restore the process-wide default
     * factory that serveOverHttps replaces.
     */
    private val socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    @After
    fun tearDown() {
        server.shutdown()
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)
        listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword").forEach { System.clearProperty(it) }
        keys.delete()
    }

    /** The stand-in's key for 127.0.0.1, trusted by the SDK's two HTTP clients (Volley's and Retrofit's). */
    private fun serveOverHttps() {
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val made = ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
            "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.path,
            "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start()
        // redirectErrorStream merges keytool's error output into its standard output. A nonzero
        // exit code means no keystore was written, and failing here is clearer than a load error
        // on the next line.
        assertEquals(0, made.waitFor())
        val store = KeyStore.getInstance("PKCS12").apply { FileInputStream(keys).use { load(it, "stand-in".toCharArray()) } }
        val serverKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "stand-in".toCharArray()) }
        // The one keystore serves as the server's identity here and, below, as the clients' only
        // trusted certificate; false leaves MockWebServer's tunnel proxy off.
        server.useHttps(SSLContext.getInstance("TLS").apply { init(serverKeys.keyManagers, null, null) }.socketFactory, false)
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        // Covers connections that take HttpsURLConnection's default socket factory; the system
        // properties below name the same PKCS12 file as the trust store for code that reads them.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        System.setProperty("javax.net.ssl.trustStore", keys.path)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in")
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theSdksGroupsAreOfferedAndAMustReadGroupShowsItsButton() {
        RetrofitOnMainLooper.install()
        serveOverHttps()
        server.dispatcher = object : Dispatcher() {
            // contains matching lets query strings vary. scopeID=nw-7 ties the groups reply to the
            // scope passed to makeCommentsReady below. Only g-2 carries canMarkAsMustRead true,
            // which the final assertions rely on.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("userScopeMetaDetails") -> MockResponse().setBody("{\"userScopeMetaDetails\":{\"result\":\"success\"}}")
                request.path!!.contains("userPartitions?scopeID=nw-7") -> MockResponse().setBody("{\"userPartitions\":{\"result\":\"success\",\"userGroups\":[" +
                    "{\"id\":\"g-1\",\"name\":\"Plant crew\"},{\"id\":\"g-2\",\"name\":\"Safety board\",\"canMarkAsMustRead\":true}]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 asks for any free port. The chosen port is read back into the auth's host on the
        // next line, so the server must start before AppController.init.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // the host's signed-in user, whose domain is the stand-in's
        AppController.init(app, PulseTestAuth("zoho.com", "127.0.0.1:${server.port}"), R.style.ConnectTheme)
        // The active network is given NET_CAPABILITY_INTERNET, so checks on the network's
        // capabilities report an internet connection before any request is sent.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // WorkManager starts with the program through androidx.startup's provider (Android names the
        // process after the package; Robolectric leaves it unset)
        app.applicationInfo.processName = app.packageName
        // Registering the provider runs androidx.startup's initializers; the process name set on
        // the line above has to be in place before this call.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")

        ConnectCommentManager.makeCommentsReady(app, "nw-7")
        // Waits until both groups of the mocked reply (g-1 and g-2) are in CommonUtils' list, so
        // the composer is opened only after the reply has been stored.
        PulseStandIn.idleUntil { CommonUtils.getGroupsList(false).length() == 2 }

        // as a group's page opens the composer (GroupDetailTabActivity's campaign button)
        val composer = Robolectric.buildActivity(CreateSocialCampaign::class.java, Intent(app, CreateSocialCampaign::class.java)
            .putExtra("partitionName", "Plant crew").putExtra("partitionId", "g-1").putExtra("isFromGroup", true)).setup().get()
        val screen = composer.socialCampaignLayoutBinding
        // The tap on the title opens the chooser. The 20 ms idle lets the RecyclerView bind and
        // lay out its rows, so findViewHolderForAdapterPosition returns a holder for each
        // position.
        FingerTap.tap(composer, screen.toolbarTitleLay)
        val groups = screen.userGroupList
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The expected order, Plant crew then Safety board, is the order of userGroups in the
        // mocked reply.
        assertEquals(listOf("Plant crew", "Safety board"), (0 until groups.adapter!!.itemCount)
            .map { groups.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.userName).text.toString() })

        // Position 1 is Safety board, the group with canMarkAsMustRead. Picking it sets the
        // selected name, shows the mandatory read button and hides the chooser card.
        FingerTap.tap(composer, groups.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals("Safety board", screen.selectedGroupName.text.toString())
        assertTrue(screen.mandatoryRead.isShown)
        assertEquals(View.GONE, screen.userGroupsCard.visibility)
    }
}

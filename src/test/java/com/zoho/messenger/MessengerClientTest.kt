/*
 * Drives the WMS messaging client against a WebSocket MockWebServer on 127.0.0.1. connect
 * registers a connection handler and then connects with OAuth credentials, the "IO" service and
 * config 64. Each serverSends call queues one WebSocket upgrade for one connection. That upgrade
 * sends its frames on open, then runs an optional action such as closing the link. The handler's
 * onConnect and onDisconnect calls arrive on library threads, and they reach the test as strings
 * in a blocking queue, which next() polls. Tests take requests from the server to check the query
 * parameters of each connect and reconnect.
 */
package com.zoho.messenger

import com.zoho.messenger.api.PEXLibrary
import com.zoho.messenger.api.ZohoMessenger
import com.zoho.messenger.api.config.WmsConfig
import com.zoho.messenger.api.handler.ConnectionHandler
import com.zoho.messenger.api.handler.MessageHandler
import com.zoho.messenger.api.handler.OauthUpdateHandler
import com.zoho.wms.common.WmsService
import com.zoho.wms.common.exception.WMSCommunicationException
import com.zoho.wms.common.pex.PEXException
import com.zoho.wms.common.pex.PEXTask
import com.zoho.wms.common.pex.PEXTaskTypes
import com.zoho.wms.common.pex.credentials.OauthToken
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.Hashtable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The messaging client as the app sets it up (com.zoho.iot.wms.WmsConfig): a connection handler
 * that reads the WMS domain setting, OAuth credentials, the "IO" service, and a message handler,
 * against a WebSocket stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessengerClientTest {

    private lateinit var server: MockWebServer
    /**
     * Written from the library's callback threads and read by the test thread; the blocking queue
     * lets next() wait for each event in order.
     */
    private val events = LinkedBlockingQueue<String>()

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** Splits the WMS domain setting the way WmsConfig does: "127.0.0.1:port" gives "127" and "0.0.1:port/wmssrv". */
    private fun connectionHandler(wmsDomain: String) = object : ConnectionHandler() {
        // Not SSL, so the client opens a plain connection to the local server.
        override fun isSSL() = false
        // With an empty setting the subdomain is "" and the domain is just "/wmssrv", the case
        // that sendingNeedsAConnectionAndConnectingNeedsTheDomains expects connect to reject.
        override fun getSubDomain() = wmsDomain.substringBefore(".", "")
        override fun getDomain() = wmsDomain.substringAfter(".", "") + "/wmssrv"
        override fun onConnect(wmsid: String?, orgid: String?, rsid: String?, sid: String?, xa: String?, addinfo: Hashtable<*, *>?) {
            // Records the WMS id and session id, which the tests compare as "connect <uname>
            // <sid>".
            events.add("connect $wmsid $sid")
        }
        override fun onDisconnect(force: Boolean) {
            events.add("disconnect $force")
        }
    }

    private fun serverSends(vararg frames: String, then: (WebSocket) -> Unit = {}) {
        // Queued responses are used in order, one per connection attempt, so a test that
        // reconnects queues one upgrade for each.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                frames.forEach { webSocket.send(it) }
                then(webSocket)
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answers the client's close with the same code so the close handshake completes.
                webSocket.close(code, null)
            }
        }))
    }

    private fun connect(id: String) {
        PEXLibrary.setConnectionHandler(id, connectionHandler("127.0.0.1:${server.port}"))
        val credentials = OauthToken.getInstance("token-1", object : OauthUpdateHandler {
            override fun fetchToken(listener: OauthUpdateHandler.OauthTokenListener?) {}
        })
        // Sent as the orgscope query parameter of the connect request.
        credentials.orgscope = "ZohoIOT"
        // WmsConfig(64) shows up as config=64, and the service name as prd=IO.
        PEXLibrary.connect(id, null, credentials, WmsService("IO"), WmsConfig(64), null, null)
    }

    /**
     * Returns null after 10 s with no event, which then fails the assertEquals it feeds.
     */
    private fun next() = events.poll(10, TimeUnit.SECONDS)

    @Test
    fun connectsAndHandsCustomMessagesToTheMessageHandler() {
        // The message handler runs on another thread, so the latch lets the test wait for it.
        val received = CountDownLatch(1)
        var message: Any? = null
        ZohoMessenger.setMessageHandler("app-1", object : MessageHandler() {
            override fun onCustomMessage(msg: Any?) {
                message = msg
                received.countDown()
            }
        })
        serverSends(
            """{"mtype":"0","msg":{"uname":"wms-7","orgid":"o1","sid":"s-1","xa":"x-1"}}""",
            """{"mtype":"30","msg":{"content":[{"data":{"process_id":"p-9"}}]}}"""
        )

        connect("app-1")

        assertEquals("connect wms-7 s-1", next())
        assertTrue(received.await(10, TimeUnit.SECONDS))
        // The JSON arrives as nested Hashtables and Lists, so the process_id is reached by casts.
        assertEquals("p-9", (((message as Hashtable<*, *>)["content"] as List<*>)[0] as Hashtable<*, *>).let { (it["data"] as Hashtable<*, *>)["process_id"] })
        assertTrue(ZohoMessenger.isConnected("app-1"))
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/wmssrv/pconnect", request.requestUrl!!.encodedPath)
        assertEquals("IO", request.requestUrl!!.queryParameter("prd"))
        assertEquals("64", request.requestUrl!!.queryParameter("config"))
        assertEquals("ZohoIOT", request.requestUrl!!.queryParameter("orgscope"))

        // A stop the client asked for is reported as a forced disconnect.
        ZohoMessenger.stopMessageService()
        assertEquals("disconnect true", next())
        assertFalse(ZohoMessenger.isConnected("app-1"))
    }

    @Test
    fun sendingNeedsAConnectionAndConnectingNeedsTheDomains() {
        try {
            // Connecting with an empty subdomain throws WMSCommunicationException before any
            // request is sent.
            PEXLibrary.setConnectionHandler("app-2", connectionHandler(""))
            PEXLibrary.connect("app-2", null, OauthToken("t", 0L), WmsService("IO"), WmsConfig(64), null, null)
            fail("connect without domain")
        } catch (e: WMSCommunicationException) {
            assertEquals("Domain and SubDomain should be given", e.message)
        }
        try {
            // Processing a task on an id that never connected throws PEXException with code 101.
            PEXLibrary.process("app-2", PEXTask(PEXTaskTypes.CHAT_MSG, Hashtable<String, String>()))
            fail("process without connection")
        } catch (e: PEXException) {
            assertEquals(101, e.code)
        }
    }

    @Test
    fun aDroppedLinkReconnectsWithItsSessionUntilTheServerStopsIt() {
        // The first connection closes with 1001 right after the handshake. The second sends mtype
        // -3 and -5, then closes normally.
        serverSends("""{"mtype":"0","msg":{"uname":"wms-8","sid":"s-2","xa":"x-2"}}""") { it.close(1001, "going away") }
        serverSends("""{"mtype":"-3","msg":{}}""", """{"mtype":"-5","msg":"stop"}""") { it.close(1000, null) }
        connect("app-3")

        assertEquals("connect wms-8 s-2", next())
        // not asked for, so it is reported as such and the first backoff step (3 s) reconnects
        assertEquals("disconnect false", next())
        // The first request is the original connect; the next one is the reconnect.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        val again = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The reconnect carries the sid and xa from the session the first mtype 0 frame set up.
        assertEquals("s-2", again.requestUrl!!.queryParameter("sid"))
        assertEquals("x-2", again.requestUrl!!.queryParameter("xa"))
        // mtype -5 turns reconnecting off, so the server's close is reported as forced
        assertEquals("disconnect true", next())
        // Two requests in all: after the -5 frame the close does not trigger a third connection.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun aLinkDroppedWhileOnHoldConnectsAgainAfterResume() {
        // The latch holds back the server's close until hold has been called.
        val held = CountDownLatch(1)
        serverSends("""{"mtype":"0","msg":{"uname":"wms-9","sid":"s-3","xa":"x-3"}}""") { socket ->
            Thread { if (held.await(10, TimeUnit.SECONDS)) socket.close(1001, "going away") }.start()
        }
        // A second upgrade is queued for the connect made after resume.
        serverSends("""{"mtype":"0","msg":{"uname":"wms-9","sid":"s-4","xa":"x-4"}}""")
        connect("app-4")
        assertEquals("connect wms-9 s-3", next())

        // the app goes to the background: the link is put on hold, then the server drops it
        PEXLibrary.hold("app-4")
        // Lets the server drop the link now that it is on hold.
        held.countDown()
        // A drop while on hold is reported as forced, and the test reconnects explicitly below
        // rather than waiting for a retry.
        assertEquals("disconnect true", next())

        // back in the foreground, the app resumes and connects again
        PEXLibrary.resume("app-4")
        // After resume, connect is called again; the second queued upgrade answers with session
        // s-4.
        connect("app-4")
        assertEquals("connect wms-9 s-4", next())
        assertTrue(PEXLibrary.isConnected("app-4"))

        PEXLibrary.disconnect("app-4")
        // An explicit disconnect is also reported as forced.
        assertEquals("disconnect true", next())
    }
}

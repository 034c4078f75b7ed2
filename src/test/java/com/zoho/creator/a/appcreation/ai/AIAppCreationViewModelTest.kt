package com.zoho.creator.a.appcreation.ai

import android.app.Application
import android.content.Context
import android.os.Looper
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.ResourceStatus
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The AI app creation screen's model: the user's prompt goes to a stand-in Creator server on
 * 127.0.0.1 and the app name and use cases it answers with come back for the use case screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.appcreation.ai"])
class AIAppCreationViewModelTest {

    /**
     * TemporaryFolder gives each test a fresh directory, deleted afterwards. It serves as the
     * SDK's private user directory and files path, so nothing written carries over between tests.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer

    /**
     * Satisfies ZCOauthHelper with fixed answers: every token request returns the same string and
     * the user counts as signed in. URLs pass through unchanged, and enhancement and logout do
     * nothing. Requests therefore reach the server without any sign-in flow.
     */
    private class TokenProvider : ZCOauthHelper {
        override fun getInitialScopes(context: Context) = ""
        override fun getUserData(): Any? = null
        override fun getAccessTokenSync() = "test-token"
        override suspend fun getAccessToken() = "test-token"
        override fun isUserSignedIn() = true
        override fun getTransformedUrl(url: String) = url
        override fun checkAndLogout() = false
        override fun isEnhanceTokenNeeded(newScopes: String) = false
        override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) {}
        override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {}
    }

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Supplies texts for two message keys. ListResourceBundle.getString throws
        // MissingResourceException for any key not listed.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        // The workspace list comes from the stand-in as the app fetches it; the model looks the
        // workspace up by name.
        server.enqueue(MockResponse().setBody("""{"code":3000,"workspaces":[{"id":"w1","name":"acme","isdefault":true,"my_workspace":true}]}"""))
        // Fetches the workspace list once, blocking, so the repository holds "acme" before any
        // test calls init.
        runBlocking { ZOHOCreator.getWorkSpaceRepository().getWorkSpaceInfo(false) }
        // Takes the workspace request off the server's record, so each test's first takeRequest
        // returns the request its own call made. The 10 second timeout keeps a request that never
        // arrives from hanging the run.
        server.takeRequest(10, TimeUnit.SECONDS)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Polls for up to 10 seconds. While the model's value is null or LOADING, it runs queued
     * main-looper tasks and sleeps 20 ms, giving the background request time to finish and its
     * result time to be posted. If the deadline passes, the last value is returned, and the !!
     * throws if no value was ever set.
     */
    private fun awaitModel(viewModel: AIAppCreationViewModel): AIAppCreationViewModel.Resource<AIAppCreationModel> {
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.appAIModel.value.let { it == null || it.status == ResourceStatus.LOADING }
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.appAIModel.value!!
    }

    @Test
    fun promptIsSentToTheServerAndItsUseCasesComeBack() {
        // A code 3000 answer with two use cases, the second without a description, so the test can
        // check that titles keep the server's order.
        server.enqueue(MockResponse().setBody("""
            {"code":3000,"display_name":"Leave Tracker","language":"en",
             "use_cases":[{"title":"Apply for leave","description":"Staff apply"},{"title":"Approve leave"}]}
        """.trimIndent()))
        val viewModel = AIAppCreationViewModel(RuntimeEnvironment.getApplication())
        // The workspace name given to init must match one loaded in setUp; the path checked below
        // carries it.
        viewModel.init("acme")

        viewModel.createUseCases(AIAppCreationInputModel("An app to track staff leave", null))

        val resource = awaitModel(viewModel)
        assertEquals(ResourceStatus.SUCCESS, resource.status)
        assertEquals("Leave Tracker", resource.data!!.displayName)
        assertEquals(listOf("Apply for leave", "Approve leave"), resource.data!!.requiredUseCases.map { it.title })
        // setUp's request was already removed, so this returns the generateusecases call.
        // MockWebServer keeps recorded requests, so they can be read after the model has finished.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.startsWith("/aiapi/v2/acme/app/generateusecases"))
        assertTrue(request.body.readUtf8().contains("An app to track staff leave"))
    }

    @Test
    fun aServerRefusalIsShownAsAnErrorWithItsMessage() {
        // An answer with a code other than 3000 and a message. The model must pass this message on
        // unchanged as its exception's message, not a text from the resource bundle.
        server.enqueue(MockResponse().setBody("""{"code":2945,"message":"AI credits are exhausted"}"""))
        val viewModel = AIAppCreationViewModel(RuntimeEnvironment.getApplication())
        viewModel.init("acme")

        viewModel.createUseCases(AIAppCreationInputModel("An app to track staff leave", null))

        val resource = awaitModel(viewModel)
        assertEquals(ResourceStatus.ERROR, resource.status)
        assertEquals("AI credits are exhausted", resource.exception!!.message)
    }

    @Test
    fun aCustomUseCaseIsSentAndItsAnswerJoinsTheListedUseCases() {
        // First round returns one use case; the custom use case's answer must be added after it.
        server.enqueue(MockResponse().setBody("""{"code":3000,"display_name":"Leave Tracker","use_cases":[{"title":"Apply for leave"}]}"""))
        val viewModel = AIAppCreationViewModel(RuntimeEnvironment.getApplication())
        viewModel.init("acme")
        viewModel.createUseCases(AIAppCreationInputModel("An app to track staff leave", null))
        val first = awaitModel(viewModel).data!!
        // Discards the first request so the next takeRequest returns the custom use case call.
        server.takeRequest(10, TimeUnit.SECONDS)

        server.enqueue(MockResponse().setBody("""{"code":3000,"use_cases":[{"title":"Leave balance report"}]}"""))
        // Given the model's current data, the outcome is reported through two values: its status
        // in useCaseGeneration and the combined list in appAIModel. Both are read below.
        viewModel.createCustomUseCase(first, "Show each person's leave balance")
        val deadline = System.currentTimeMillis() + 10_000
        // Same 10 second poll as awaitModel, but on useCaseGeneration. On timeout, the status
        // assertion below fails instead of the test hanging.
        while (viewModel.useCaseGeneration.value.let { it == null || it.status == ResourceStatus.LOADING }
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(ResourceStatus.SUCCESS, viewModel.useCaseGeneration.value!!.status)
        // The earlier use case stays first and the returned one follows: [Apply for leave] plus
        // [Leave balance report].
        assertEquals(listOf("Apply for leave", "Leave balance report"),
            viewModel.appAIModel.value!!.data!!.requiredUseCases.map { it.title })
        // The body must carry both the custom_use_case field and the user's typed text.
        val body = server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()
        assertTrue(body, body.contains("custom_use_case") && body.contains("Show each person's leave balance"))
    }

    @Test
    fun aUseCaseTheUserDeletedIsSentAsDeletedWhenMoreUseCasesAreAsked() {
        server.enqueue(MockResponse().setBody("""{"code":3000,"display_name":"Leave Tracker","use_cases":[{"title":"Apply for leave"},{"title":"Approve leave"}]}"""))
        val viewModel = AIAppCreationViewModel(RuntimeEnvironment.getApplication())
        viewModel.init("acme")
        viewModel.createUseCases(AIAppCreationInputModel("An app to track staff leave", null))
        val first = awaitModel(viewModel).data!!
        server.takeRequest(10, TimeUnit.SECONDS)

        // No response is enqueued for deleteUseCase, so the one enqueued next is meant for
        // createNewUseCase.
        viewModel.deleteUseCase(first, first.requiredUseCases.first { it.title == "Approve leave" })
        server.enqueue(MockResponse().setBody("""{"code":3000,"use_cases":[{"title":"Leave balance report"}]}"""))
        viewModel.createNewUseCase(first)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.useCaseGeneration.value.let { it == null || it.status == ResourceStatus.LOADING }
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(ResourceStatus.SUCCESS, viewModel.useCaseGeneration.value!!.status)
        // The body is form data split into named parts. substringAfter keeps everything from the
        // deleted_use_cases part onward. "Approve leave" must appear there, while "Apply for
        // leave", which was kept, must not appear in that part or any part after it.
        val deleted = server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8().substringAfter("name=\"deleted_use_cases\"")
        assertTrue(deleted, deleted.contains("Approve leave") && !deleted.contains("Apply for leave"))
    }
}

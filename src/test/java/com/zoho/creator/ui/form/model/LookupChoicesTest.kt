/*
 * Builds a lookup dropdown field on a ZCForm, gives it a SingleChoiceRecordValue, and hands both
 * to a choice view model. The tests call the view model's load and search methods, then wait for
 * its LiveData to reach SUCCESS. Network loads go to a local MockWebServer set up in setUp, while
 * local searches work only on choices already added to the record value. The last two tests run
 * ZCChoiceViewModel on the same form and record value that lookupModel builds for
 * ZCChoiceViewModelNew.
 */
package com.zoho.creator.ui.form.model

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The choices of a lookup field (ZCChoiceViewModelNew behind the new choice bottom sheets,
 * ZCChoiceViewModel behind the older ones): the first page comes from the stand-in Creator server,
 * and typing filters the loaded choices locally, ignoring case and accents.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.model"])
class LookupChoicesTest {

    /**
     * Used as the user's private directory, with a fresh folder for each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer

    /**
     * Answers every token request with a fixed token and never needs more scopes.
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
        // Port 0 lets the system choose a free port, which setDefaultCreatorDomain then uses.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        // Only one message string is supplied; ResourceBundle.getString throws
        // MissingResourceException for any other key.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(arrayOf<Any>("an_error_has_occured", "An error has occurred"))
        })
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so LiveData posts are
     * delivered, and fails with "timed out" if the condition never holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /**
     * Builds a fresh form, field and record value on each call. The field is marked as a lookup
     * and points back at its form. The view model holds the same record value object as the field,
     * so choices added through either are seen by both.
     */
    private fun lookupModel(): ZCChoiceViewModelNew {
        val form = ZCForm(ZCApplication("jack", "CRM", "crm", false, null), "jack", "crm", "Add_Lead", "Add Lead")
        val customer = ZCField("Customer", ZCFieldType.DROPDOWN, "Customer")
        customer.isLookup = true
        customer.baseForm = form
        // The cast picks the constructor that takes a single ZCChoice and passes it null.
        customer.recordValueNew = SingleChoiceRecordValue(customer, null as ZCChoice?)
        val model = ZCChoiceViewModelNew(ApplicationProvider.getApplicationContext())
        model.zcForm = form
        model.recordValue = customer.recordValueNew as SingleChoiceRecordValue
        return model
    }

    @Test
    fun theLookupChoicesComeFromTheServer() {
        // Both choices arrive in one page with is_saturated set to true; the last assertion checks
        // that the record value is then marked as having reached its last choice.
        server.enqueue(MockResponse().setBody("""{"code":3000,"choices":[{"key":"1","value":"Joanna"},{"key":"2","value":"Émile"}],"meta":{"is_saturated":true,"options_digest":"d1"}}"""))
        val model = lookupModel()
        // the app's screens load ZCBaseUtil on the main thread before any choice is fetched
        assertTrue(ZCBaseUtil.isNetworkAvailable(ApplicationProvider.getApplicationContext()))
        model.loadChoices(ApplicationProvider.getApplicationContext(), asyncProperties {})
        // Waits for SUCCESS before taking the request, so the request has been recorded by then.
        waitFor { model.choiceListLiveData.value?.status == ResourceStatus.SUCCESS }
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The field's link name appears in the request path; the path itself is the failure
        // message.
        assertTrue(request.path!!, request.path!!.contains("Customer"))
        // The order follows the server's list, and the accented value arrives unchanged.
        assertEquals(listOf("Joanna", "Émile"), model.choiceListLiveData.value!!.data!!.map(ZCChoice::value))
        assertTrue(model.recordValue!!.isLastReachedForChoices)
    }

    @Test
    fun typingFiltersTheLoadedChoicesIgnoringCaseAndAccents() {
        val model = lookupModel()
        // The search runs over these three choices only; no response is enqueued, so nothing is
        // fetched.
        model.recordValue!!.addChoices(listOf(ZCChoice("1", "Joanna"), ZCChoice("2", "Émile"), ZCChoice("3", "Bob")))
        // In upper case, "ANN" matches the "ann" in Joanna only when case is ignored.
        model.recordValue!!.searchString = "ANN"
        model.localSearchChoices(asyncProperties {}, 0)
        waitFor { model.searchChoicesLiveData.value?.status == ResourceStatus.SUCCESS }
        assertEquals(listOf("Joanna"), model.searchChoicesLiveData.value!!.data!!.map(ZCChoice::value))

        // "emi" matches Émile only when the accent on É is ignored.
        model.recordValue!!.searchString = "emi"
        model.localSearchChoices(asyncProperties {}, 0)
        // Waits on the list's content rather than its status, because the status is already
        // SUCCESS from the first search.
        waitFor { model.searchChoicesLiveData.value?.data?.map(ZCChoice::value) == listOf("Émile") }
    }

    @Test
    fun typingAgainLeavesTheShownChoicesIntact() {
        val model = lookupModel()
        model.recordValue!!.addChoices(listOf(ZCChoice("1", "Joanna"), ZCChoice("2", "Émile"), ZCChoice("3", "Bob")))
        model.recordValue!!.searchString = "ANN"
        model.localSearchChoices(asyncProperties {}, 0)
        waitFor { model.searchChoicesLiveData.value?.status == ResourceStatus.SUCCESS }
        // the sheet's adapter keeps the list it was handed
        val shown = model.searchChoicesLiveData.value!!.data!!

        model.recordValue!!.searchString = "emi"
        model.localSearchChoices(asyncProperties {}, 0)
        waitFor { model.searchChoicesLiveData.value?.data?.map(ZCChoice::value) == listOf("Émile") }
        // The earlier list still holds only Joanna, so the second search publishes a new list
        // instead of changing the one already handed out.
        assertEquals(listOf("Joanna"), shown.map(ZCChoice::value))
    }

    @Test
    fun theOlderChoiceSheetsCompareNumbersAndSkipChoicesWithoutOne() {
        // Reuses the new model's form and record value, so the older model works on the same
        // lookup field.
        val lookup = lookupModel()
        val model = ZCChoiceViewModel(ApplicationProvider.getApplicationContext())
        model.zcForm = lookup.zcForm
        model.recordValue = lookup.recordValue
        val customer = model.recordValue!!.field
        val amount = DisplayFieldForSearch("Amount", "Amount")
        // Keeps the choices whose Amount is greater than the search value, 50.
        amount.zcCondition = AdvancedLookUpSearchCondition.GREATER_THAN
        amount.searchValue = "50"
        customer.displayFieldsForSearch = listOf(amount)
        val joanna = ZCChoice("1", "Joanna")
        // 100 is greater than 50, so Joanna is kept.
        joanna.setDisplayFieldsValues(hashMapOf("Amount" to "100"))
        val bob = ZCChoice("2", "Bob")
        // "n/a" is not a number, so Bob is left out without the search failing.
        bob.setDisplayFieldsValues(hashMapOf("Amount" to "n/a"))
        model.recordValue!!.addChoices(listOf(joanna, bob))

        // Searches only the choices already held by the record value; no response is enqueued.
        model.advancedSearchInLocal(customer, asyncProperties {})
        waitFor { model.searchChoicesLiveData.value?.status == ResourceStatus.SUCCESS }
        assertEquals(listOf("Joanna"), model.searchChoicesLiveData.value!!.data!!.map(ZCChoice::value))
    }

    @Test
    fun theOlderChoiceSheetsLoadTheChoicesOnceAndReuseThemOnline() {
        // The older model reads an options array of id/text pairs, a different shape from the
        // choices array of key/value pairs used above.
        server.enqueue(MockResponse().setBody("""{"code":3000,"options":[{"id":"1","text":"Joanna"},{"id":"2","text":"Bob"}]}"""))
        val lookup = lookupModel()
        val model = ZCChoiceViewModel(ApplicationProvider.getApplicationContext())
        model.zcForm = lookup.zcForm
        model.recordValue = lookup.recordValue
        assertTrue(ZCBaseUtil.isNetworkAvailable(ApplicationProvider.getApplicationContext()))
        model.loadChoices(ApplicationProvider.getApplicationContext(), asyncProperties {})
        waitFor { model.choiceListLiveData.value?.status == ResourceStatus.SUCCESS }
        assertEquals(listOf("Joanna", "Bob"), model.choiceListLiveData.value!!.data!!.map(ZCChoice::value))
        // Exactly one request after the first load.
        assertEquals(1, server.requestCount)

        // a second opening of the sheet shows the same choices without asking the server again
        model.choiceListLiveData.value = null
        model.loadChoices(ApplicationProvider.getApplicationContext(), asyncProperties {})
        waitFor { model.choiceListLiveData.value?.status == ResourceStatus.SUCCESS }
        assertEquals(listOf("Joanna", "Bob"), model.choiceListLiveData.value!!.data!!.map(ZCChoice::value))
        // Still one request, so the second load reused the choices it already had.
        assertEquals(1, server.requestCount)
    }
}

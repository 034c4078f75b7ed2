/*
 * Exercises three side-menu pieces directly, with no server. A draft-count callback is fed
 * hand-built Retrofit responses, a favorites adapter reports through a listener that records each
 * call, and a LiveData has an observer added and then removed. Each test builds its own objects,
 * so no state passes between tests.
 */
package com.zoho.zohopulse.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zoho.zohopulse.callback.listorganizers.OnPartitionListChangedListener
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.manual.adapter.MyFavoritesListAdapter
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.sidemenu.DraftPostsCountCallback
import com.zoho.zohopulse.main.sidemenu.SideNavigation
import com.zoho.zohopulse.main.sidemenu.SideNavigationObserver
import com.zoho.zohopulse.volley.DraftPostsCount
import com.zoho.zohopulse.volley.DraftPostsCountResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import java.lang.reflect.Proxy

/**
 * The side drawer's counts: the draft count request's answer lands beside the drafts item only
 * when the server reports success; the organizers' favorites list; and the drawer's LiveData
 * observers, which can be removed with a fresh wrapper around the same function.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseSideNavigationTest {

    @Test
    fun draftCountIsShownOnlyForASuccessfulAnswer() {
        // A bare SideNavigation whose itemCounts map is what the callback writes into and what the
        // assertions read.
        val navigation = SideNavigation()
        val callback = DraftPostsCountCallback(navigation)
        // A java.lang.reflect.Proxy implementing Call, whose every method answers null, lets
        // onResponse be called without a Retrofit client. The cast is unchecked because the proxy
        // is created untyped.
        @Suppress("UNCHECKED_CAST")
        val call = Proxy.newProxyInstance(Call::class.java.classLoader, arrayOf(Call::class.java)) { _, _, _ -> null }
            as Call<DraftPostsCountResponse?>

        callback.onResponse(call, Response.success(DraftPostsCountResponse(DraftPostsCount(4, "success"))))
        assertEquals(4, navigation.itemCounts["DRAFTS"])

        // a failure result, an HTTP error or a missing body leave the shown count as it was
        callback.onResponse(call, Response.success(DraftPostsCountResponse(DraftPostsCount(9, "failure"))))
        // Response.error requires a body, hence the empty ResponseBody; with code 500,
        // isSuccessful is false.
        callback.onResponse(call, Response.error(500, "".toResponseBody()))
        // A 200 answer whose body is null.
        callback.onResponse(call, Response.success<DraftPostsCountResponse?>(null))
        // Still 4 after all three answers, so none of them overwrote the earlier count, including
        // the 9 carried by the failure result.
        assertEquals(4, navigation.itemCounts["DRAFTS"])
    }

    @Test
    fun favoritesListCapsShownItemsAndReportsARemoval() {
        // Records every (ids, type) pair the adapter reports, in order, so the last assertion
        // checks both the contents and that exactly one report was made.
        val reported = ArrayList<Pair<List<String?>, StringConstants.ListOrganizersType?>>()
        // The trailing 2 is the display cap checked below; the nulls are left unset.
        val adapter = MyFavoritesListAdapter(
            null, StringConstants.ListOrganizersType.GROUP_FAVORITES, null,
            object : OnPartitionListChangedListener {
                override fun onPartitionListChanged(
                    listOrganizers: ArrayList<PartitionMainModel>,
                    listOrganizersType: StringConstants.ListOrganizersType?
                ) {
                    // Models are mapped to their ids so the recorded list compares by value.
                    reported.add(listOrganizers.map { it.id } to listOrganizersType)
                }
            }, 2
        )
        // Three favorites against a cap of 2.
        adapter.updateList(arrayListOf(PartitionMainModel(id = "g1"), PartitionMainModel(id = "g2"), PartitionMainModel(id = "g3")))
        // the organizer shows at most maxItemsToShow favorites
        assertEquals(2, adapter.itemCount)

        // Removes g2 at index 1; the adapter is given both the position and the model.
        adapter.removeItem(1, PartitionMainModel(id = "g2"))
        assertEquals(listOf("g1", "g3"), adapter.itemsList?.map { it.id })
        // The shown list and its copy both drop g2, so the two stay in step after a removal.
        assertEquals(listOf("g1", "g3"), adapter.copyItemsList?.map { it.id })
        // Exactly one report, carrying the remaining ids and the adapter's GROUP_FAVORITES type.
        assertEquals(listOf(listOf<String?>("g1", "g3") to StringConstants.ListOrganizersType.GROUP_FAVORITES), reported)
    }

    @Test
    fun observerIsRemovedThroughAFreshWrapperOfTheSameFunction() {
        val seen = ArrayList<Any?>()
        // One function value held in a variable, so both wrappers get the same reference.
        val function: (Any?) -> Unit = { seen.add(it) }
        val data = MutableLiveData<Any?>()
        // Two distinct SideNavigationObserver instances wrap this function. removeObserver can
        // only match the first through the second if the two compare equal.
        data.observeForever(SideNavigationObserver(function))
        // observeForever makes the observer active at once, so "a" is delivered immediately.
        data.value = "a"
        data.removeObserver(SideNavigationObserver(function))
        data.value = "b"
        assertEquals(listOf<Any?>("a"), seen)
        // hasObservers being false shows the registered wrapper itself was removed, not merely
        // skipped.
        assertFalse(data.hasObservers())
    }
}

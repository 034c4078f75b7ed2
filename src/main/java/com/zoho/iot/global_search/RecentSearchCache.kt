/*
 * Keeps up to ten recent search entries, either typed queries or chosen result records, and
 * mirrors them to private SharedPreferences as JSON. Entries live in an access-ordered map keyed
 * by a type prefix plus identifiers. Re-adding an entry therefore moves it to the newest end
 * instead of duplicating it. Every add, remove or clear rewrites the whole list to preferences,
 * and construction reloads it in the stored order, so the map and the stored JSON stay in step.
 */
package com.zoho.iot.global_search

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.iot.models.commonModel.Module
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RecentSearchCache @Inject constructor(
    @ApplicationContext private val context: Context
) {
    data class RecentSearchEntry(
        val module: Module,
        val record: GlobalSearchResultListModel.Record
    )

    sealed class RecentItem {
        data class Query(val query: String) : RecentItem()
        data class ResultItem(val module: Module, val record: GlobalSearchResultListModel.Record) : RecentItem()
    }

    private val gson = Gson()
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The third argument true orders the map by access, so reinserting an existing key moves it
     * last. Once an insert pushes the size past MAX_SIZE, the least recently touched entry is
     * dropped; with ten entries, an eleventh new key evicts the oldest.
     */
    private val cache = object : LinkedHashMap<String, RecentItem>(MAX_SIZE, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, RecentItem>?): Boolean {
            return size > MAX_SIZE
        }
    }

    companion object {
        private const val PREFS_NAME = "recent_search_prefs"
        private const val KEY_ITEMS = "recent_search_items"
        private const val MAX_SIZE = 10
    }

    init {
        loadFromPrefs()
    }

    fun putQuery(query: String) {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return
        // Lowercasing the key makes " Pump " and "pump" both map to "query|pump", while the stored
        // text is the latest trimmed form.
        val key = "query|${trimmed.lowercase()}"
        cache[key] = RecentItem.Query(trimmed)
        saveToPrefs()
    }

    fun put(module: Module, record: GlobalSearchResultListModel.Record) {
        val key = "result|${module.id}|${record.id}"
        cache[key] = RecentItem.ResultItem(module, record)
        saveToPrefs()
    }

    /**
     * The map iterates oldest to newest, so reversing yields newest first.
     */
    fun getAll(): List<RecentItem> = cache.values.toList().reversed()

    fun removeQuery(query: String) {
        // Uses the same trim and lowercase as putQuery so the key matches whatever casing was
        // stored.
        val key = "query|${query.trim().lowercase()}"
        cache.remove(key)
        saveToPrefs()
    }

    fun remove(entry: RecentSearchEntry) {
        val key = "result|${entry.module.id}|${entry.record.id}"
        cache.remove(key)
        saveToPrefs()
    }

    fun removeItem(item: RecentItem) {
        when (item) {
            is RecentItem.Query -> removeQuery(item.query)
            is RecentItem.ResultItem -> {
                val key = "result|${item.module.id}|${item.record.id}"
                cache.remove(key)
                saveToPrefs()
            }
        }
    }

    fun clear() {
        cache.clear()
        saveToPrefs()
    }

    private fun saveToPrefs() {
        // The list is written in map order, oldest first. loadFromPrefs reinserts in that same
        // order, so recency survives a restart.
        val wrapperList = cache.values.map { item ->
            when (item) {
                is RecentItem.Query -> RecentItemWrapper(type = "query", query = item.query, module = null, record = null)
                is RecentItem.ResultItem -> RecentItemWrapper(type = "result", query = null, module = item.module, record = item.record)
            }
        }

        prefs.edit().putString(KEY_ITEMS, gson.toJson(wrapperList)).apply()
    }

    private fun loadFromPrefs() {
        // With nothing stored, the cache simply starts empty.
        val json = prefs.getString(KEY_ITEMS, null) ?: return
        try {
            val type = object : TypeToken<List<RecentItemWrapper>>() {}.type
            val list: List<RecentItemWrapper> = gson.fromJson(json, type)
            for (wrapper in list) {
                // Entries with an unknown type tag, or missing their fields, are skipped while the
                // rest still load.
                when (wrapper.type) {
                    "query" -> {
                        val query = wrapper.query ?: continue
                        val key = "query|${query.lowercase()}"
                        cache[key] = RecentItem.Query(query)
                    }
                    "result" -> {
                        val module = wrapper.module ?: continue
                        val record = wrapper.record ?: continue
                        val key = "result|${module.id}|${record.id}"
                        cache[key] = RecentItem.ResultItem(module, record)
                    }
                }
            }
        } catch (e: Exception) {
            // Unreadable stored data is ignored
        }
    }

    /**
     * This flat tagged shape lets Gson write and read a mixed list; type says which of the
     * nullable fields carry data.
     */
    data class RecentItemWrapper(
        val type: String,
        val query: String? = null,
        val module: Module? = null,
        val record: GlobalSearchResultListModel.Record? = null
    )
}

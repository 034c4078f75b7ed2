package com.zoho.creator.ui.base.session.cache

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Objects

// Hash map keyed by K whose second key (K2) is only weakly referenced; an entry
// is dropped once its second key has been garbage collected.
class MyWeakHashMap<K, K2, V> private constructor(initialCapacity: Int, private val loadFactor: Float) {

    /**
     * The table, resized as necessary. Length MUST Always be a power of two.
     */
    private var table: Array<Entry<K, K2, V>?>
    /**
     * The number of key-value mappings contained in this weak hash map.
     */
    private var size: Int = 0

    /**
     * The next size value at which to resize (capacity * load factor).
     */
    private var threshold: Int = 0

    /**
     * The number of times this WeakHashMap has been structurally modified.
     * Structural modifications are those that change the number of mappings in
     * the map or otherwise modify its internal structure (e.g.,
     * rehash).
     */
    private var modCount: Int = 0

    /**
     * Reference queue for cleared WeakEntries
     */
    private val queue = ReferenceQueue<Any>()

    init {
        var capacity = initialCapacity
        require(capacity >= 0) { "Illegal Initial Capacity: $capacity" }
        if (capacity > MAXIMUM_CAPACITY)
            capacity = MAXIMUM_CAPACITY

        require(!(loadFactor <= 0f || java.lang.Float.isNaN(loadFactor))) { "Illegal Load factor: $loadFactor" }

        // Find a power of 2 >= initialCapacity
        var length = 1
        // Rounds up to a power of two, e.g. capacity 20 gives length 32 and threshold 24 at 0.75.
        while (length < capacity)
            length = length shl 1

        table = newTable(length)
        threshold = (length * loadFactor).toInt()
    }

    /**
     * Constructs a new, empty map with the default initial capacity (16)
     * and the default load factor (0.75).
     */
    constructor() : this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR)

    /**
     * Returns the value to which the specified key is mapped,
     * or `null` if this map contains no mapping for the key.
     * <p>
     * More formally, if this map contains a mapping from a key
     * `k` to a value `v` such that `(key==null ? k==null :
     * key.equals(k))`, then this method returns `v`; otherwise
     * it returns `null`.  (There can be at most one such mapping.)
     * <p>
     * A return value of `null` does not *necessarily*
     * indicate that the map contains no mapping for the key; it's also
     * possible that the map explicitly maps the key to `null`.
     *
     * @see .put
     */
    operator fun get(key: Any?): V? {
        val e = getEntry(key)
        return if (e != null) e.value else null
    }

    fun getSecondKey(key: Any?): K2? {
        val e = getEntry(key)
        return if (e != null) e.getKey2() else null
    }

    /**
     * Returns the entry associated with the specified key in this map.
     * Returns null if the map contains no mapping for this key.
     */
    private fun getEntry(key: Any?): Entry<K, K2, V>? {
        val k = maskNull(key)
        val h = hash(k)
        val tab = getTable()
        var index = indexFor(h, tab.size)
        var e = tab[index]
        while (e != null) {
            if (e.hash == h && eq(k, e.hashKey))
                return e
            e = e.next
        }
        return null
    }

    /**
     * Associates the specified value with the specified key in this map.
     * If the map previously contained a mapping for this key, the old
     * value is replaced.
     *
     * @param key key with which the specified value is to be associated.
     * @param value value to be associated with the specified key.
     *
     * @return the previous value associated with `key`, or
     * `null` if there was no mapping for `key`.
     * (A `null` return can also indicate that the map
     * previously associated `null` with `key`.)
     */
    fun put(key: K, key2: K2?, value: V): V? {
        val k = maskNull(key)
        val h = hash(k)
        val tab = getTable()
        val i = indexFor(h, tab.size)

        var e = tab[i]
        while (e != null) {
            if (h == e.hash && eq(k, e.hashKey)) {
                val oldValue = e.value
                // Identity check skips the write when the same value object is stored again; the
                // second key of an existing entry is never replaced.
                if (value !== oldValue)
                    e.value = value
                return oldValue
            }
            e = e.next
        }

        modCount++
        val f = tab[i]
        tab[i] = Entry(k, key2, value, queue, h, f)
        // Size counts before expunging, so a table can grow while holding collected entries;
        // resize rechecks this.
        if (++size >= threshold)
            resize(tab.size * 2)
        return null
    }

    /**
     * Removes the mapping for this key from this WeakHashMap if present.
     *
     * @param  key key whose mapping is to be removed from the map
     * @return the previous value associated with `key`, or
     * `null` if there was no mapping for `key`.
     * (A `null` return can also indicate that the map
     * previously associated `null` with `key`.)
     */
    fun remove(key: Any?): V? {
        val e = removeEntry(key)
        return if (e != null) e.value else null
    }

    fun removeAndGetKey2(key: Any?): K2? {
        val e = removeEntry(key)
        return if (e != null) e.getKey2() else null
    }

    /**
     * Removes and returns the entry associated with the specified key
     * in the HashMap.  Returns null if the HashMap contains no mapping
     * for this key.
     */
    private fun removeEntry(key: Any?): Entry<K, K2, V>? {
        val k = maskNull(key)
        val h = hash(k)
        val tab = getTable()
        val i = indexFor(h, tab.size)
        var e = tab[i]
        var prev = e

        while (e != null) {
            val next = e.next
            if (h == e.hash && eq(k, e.hashKey)) {
                modCount++
                size--
                if (prev === e)
                    tab[i] = next
                else
                    prev!!.next = next
                return e
            }
            prev = e
            e = next
        }

        return null
    }

    /**
     * Returns the number of key-value mappings in this map.
     * This result is a snapshot, and may not reflect unprocessed
     * entries that will be removed before next attempted access
     * because they are no longer referenced.
     */
    fun size(): Int {
        // An empty map skips polling the queue.
        if (size == 0)
            return 0
        expungeStaleEntries()
        return size
    }

    /**
     * Returns `true` if this map contains no key-value mappings.
     * This result is a snapshot, and may not reflect unprocessed
     * entries that will be removed before next attempted access
     * because they are no longer referenced.
     */
    fun isEmpty(): Boolean {
        // Does not expunge, so it may report false while every second key is already collected.
        return size == 0
    }

    /**
     * Returns the table after first expunging stale entries.
     */
    private fun getTable(): Array<Entry<K, K2, V>?> {
        expungeStaleEntries()
        return table
    }

    /**
     * Resize the table to hold given capacity.
     *
     * @param newCapacity the new capacity, must be a power of two.
     */
    private fun resize(newCapacity: Int) {
        val oldTable = getTable()
        val oldCapacity = oldTable.size

        // check if needed
        if (oldCapacity == MAXIMUM_CAPACITY) {
            // At 1 shl 30 the table cannot double again, so resizing is switched off for good.
            threshold = Integer.MAX_VALUE
            return
        }

        val newTable = newTable(newCapacity)
        transfer(oldTable, newTable)
        table = newTable

        /*
         * If ignoring null elements and processing ref queue caused massive
         * shrinkage, then restore old table.  This should be rare, but avoids
         * unbounded expansion of garbage-filled tables.
         */
        if (size >= threshold / 2) {
            threshold = (newCapacity * loadFactor).toInt()
        } else {
            expungeStaleEntries()
            transfer(newTable, oldTable)
            table = oldTable
        }
    }

    /** Creates a new, empty table with the given capacity.  */
    private fun newTable(n: Int): Array<Entry<K, K2, V>?> {
        return arrayOfNulls(n)
    }

    /**
     * Transfer all entries from src to dest tables
     */
    private fun transfer(src: Array<Entry<K, K2, V>?>, dest: Array<Entry<K, K2, V>?>) {
        for (j in src.indices) {
            // Placing a null in src[j] immediately obsoletes it (the key is gone)
            // so it is vacuous to free it.
            var e = src[j]
            src[j] = null
            while (e != null) {
                val next = e.next
                // hashKey is the masked first key, so it is only null when the masked key itself
                // is null; entries whose second key was collected are dropped by
                // expungeStaleEntries instead.
                if (e.hashKey == null) {
                    e.next = null // Help GC
                    e.value = null //  "   "
                    size--
                } else {
                    val i = indexFor(e.hash, dest.size)
                    e.next = dest[i]
                    dest[i] = e
                }
                e = next
            }
        }
    }

    /**
     * Expunges stale entries from the table.
     */
    private fun expungeStaleEntries() {
        while (true) {
            val r = queue.poll() ?: return

            // Unlinking is serialized on the queue; other table changes take no lock.
            synchronized(queue) {
                // Every reference the queue returns is an Entry, since only Entry registers with
                // this queue.
                val e = r as Entry<K, K2, V>
                val i = indexFor(e.hash, table.size)
                var prev: Entry<K, K2, V>? = table[i]
                var p = prev
                while (p != null) {
                    val next = p.next
                    if (p === e) {
                        if (prev === e)
                            table[i] = next
                        else
                            prev!!.next = next // prev is never null once the bucket is non-empty
                        e.value = null // Help GC
                        size--
                        break
                    }
                    prev = p
                    p = next
                }
            }
        }
    }

    /**
     * Removes all of the mappings from this map.
     * The map will be empty after this call.
     */
    fun clear() {
        // clear out ref queue. We don't need to expunge
        // entries as table is cleared.
        while (queue.poll() != null);

        // clear buckets
        modCount++
        Arrays.fill(table, null)
        size = 0

        // clear out ref queue again as we may have new stale entries
        while (queue.poll() != null);
    }

    private fun eq(x: Any, y: Any?): Boolean {
        return x === y || x == y
    }

    /**
     * The weak referent is key2, not the lookup key; the lookup key and value are held strongly
     * until the entry is removed.
     */
    private class Entry<K, K2, V>
    /**
     * Creates new entry.
     */
    constructor(private val key: Any, key2: K2?, var value: V?,
                queue: ReferenceQueue<Any>, val hash: Int,
                var next: Entry<K, K2, V>?) : WeakReference<Any>(key2, queue) {

        val hashKey: K
            get() = key as K


        /**
         * Returns null once the second key has been collected, even if the entry is still linked.
         */
        fun getKey2(): K2? {
            return get() as K2
        }

        fun replaceValue(newValue: V?): V? {
            val oldValue = value
            value = newValue
            return oldValue
        }

        override fun equals(other: Any?): Boolean {
            if (other !is Map.Entry<*, *>)
                return false

            val e = other as Map.Entry<*, *>
            val k1 = key
            // Throws if the other entry's key or value is null.
            val k2 = e.key!!
            if (k1 === k2 || k1 == k2) { // if key objects are equal or same

                var v1 = value
                val v2 = e.value!!
                if (v1 === v2 || v1 == v2) {
                    // then compare values
                    return true
                }
            }
            return false
        }

        override fun hashCode(): Int {
            val k = key
            val v = value
            return Objects.hashCode(k) xor (get()?.hashCode() ?: 0) xor Objects.hashCode(v)
        }

        override fun toString(): String {
            val k = key
            val key2 = get()
            val v = value
            return "$k:$key2=$v"
        }

    }

    companion object {
        /**
         * The default initial capacity -- MUST be a power of two.
         */
        private const val DEFAULT_INITIAL_CAPACITY = 16

        /**
         * The maximum capacity, used if a higher value is implicitly specified
         * by either of the constructors with arguments.
         * MUST be a power of two <= 1<<30.
         */
        private const val MAXIMUM_CAPACITY = 1 shl 30

        /**
         * The load factor used when none specified in constructor.
         */
        private const val DEFAULT_LOAD_FACTOR = 0.75f

        /**
         * Common Object used in place of a null key
         */
        private val NULL_KEY = Any()

        /**
         * Unmasks null key
         */
        fun unmaskNull(key: Any?): Any? {
            return if (key === NULL_KEY) null else key
        }

        /**
         * Masks null key
         */
        private fun maskNull(key: Any?): Any {
            // Stands in for a null key so lookups and hashing always have a non-null object.
            return key ?: NULL_KEY
        }

        /**
         * Applies a supplemental hash function to a given hashCode, which
         * defends against poor quality hash functions.  This is critical
         * because this map uses power-of-two length hash tables, that
         * otherwise encounter collisions for hashCodes that do not differ
         * in lower bits.
         */
        private fun hash(k: Any): Int {
            var h = k.hashCode()

            // This function ensures that hashCodes that differ only by
            // constant multiples at each bit position have a bounded
            // number of collisions.
            h = h xor (h ushr 20 xor (h ushr 12))
            // Spreads high bits into the low bits that indexFor keeps, so keys differing only in
            // upper bits land in different buckets.
            return h xor (h ushr 7) xor (h ushr 4)
        }

        /**
         * Returns index for hash code h.
         */
        private fun indexFor(h: Int, length: Int): Int {
            // Valid only because table lengths are powers of two; h and 15 keeps the low four bits
            // for a 16-slot table.
            return h and length - 1
        }
    }

}

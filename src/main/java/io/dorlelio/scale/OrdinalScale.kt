package io.dorlelio.scale

/**
 * Maps each domain value to the range value at the same index; the range repeats when the domain
 * is longer. A value not yet in the domain is added to it.
 */
class OrdinalScale<D, R> : Scale<D, R> {

    private val index = HashMap<D, Int>()
    private val _domain = mutableListOf<D>()

    var domain: List<D>
        get() = _domain.toList()
        set(value) {
            _domain.clear()
            index.clear()
            value.forEach { add(it) }
        }

    var range: List<R> = listOf()

    @JvmName("domainOf")
    fun setDomain(value: List<D>) {
        domain = value
    }

    @JvmName("rangeOf")
    fun setRange(value: List<R>) {
        range = value
    }

    private fun add(value: D): Int = index.getOrPut(value) { _domain.add(value); _domain.size - 1 }

    override operator fun invoke(domainValue: D): R {
        check(range.isNotEmpty()) { "An ordinal scale needs a range" }
        return range[add(domainValue) % range.size]
    }

    override fun copy() = OrdinalScale<D, R>().also {
        it.domain = domain
        it.range = range
    }
}

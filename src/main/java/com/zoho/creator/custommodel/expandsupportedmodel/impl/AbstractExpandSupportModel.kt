/*
 * Gives expand-aware models small pools of ItemData holders, so rows can be handed out without
 * allocating a new holder each time. Each pool registers itself as the recycle callback on the
 * holders it creates. When a caller recycles a holder, it goes back into the same pool, which
 * keeps at most MAX_CACHE_SIZE holders. Header holders and child holders come from separate pools.
 */
package com.zoho.creator.custommodel.expandsupportedmodel.impl

import com.zoho.creator.custommodel.expandsupportedmodel.ExpandSupportedModel
import com.zoho.creator.custommodel.expandsupportedmodel.helpers.ItemData
import java.util.LinkedList

abstract class AbstractExpandSupportModel<T> : ExpandSupportedModel<T> {

    private val recycleCallback : RecyclerCallbackImpl<T> = RecyclerCallbackImpl()

    private val childRecycleCallback : RecyclerCallbackImpl<Any> = RecyclerCallbackImpl()

    protected fun obtainItemData() : ItemData<T> {
        return recycleCallback.obtainItemData()
    }

    protected fun obtainChildItemData() : ItemData<Any> {
        return childRecycleCallback.obtainItemData()
    }

    private class RecyclerCallbackImpl<T> : ItemData.RecycleCallback<T> {

        private val itemDataCache : LinkedList<ItemData<T>> = LinkedList()

        /**
         * Once the pool is full, a recycled holder is not kept and is left for the garbage
         * collector.
         */
        override fun onRecycled(itemData: ItemData<T>) {
            if (itemDataCache.size < MAX_CACHE_SIZE) {
                itemDataCache.add(itemData)
            }
        }

        fun obtainItemData(): ItemData<T> {
            // Size is checked without the lock first and checked again inside it
            if (itemDataCache.size > 0) {
                synchronized(itemDataCache) {
                    if (itemDataCache.size > 0) {
                        return itemDataCache.pop()
                    }
                }
            }
            val data = ItemData<T>()
            data.registerOnRecycleCallback(this)
            return data
        }
    }


    companion object {
        private const val MAX_CACHE_SIZE = 5
    }
}

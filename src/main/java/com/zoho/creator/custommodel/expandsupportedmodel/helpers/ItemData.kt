/*
 * Reusable holder for one flattened row: the item, its index, the size of its sibling list and,
 * for child rows, a nested holder. setData fills the holder and clears the recycled flag. Every
 * getter throws IllegalAccessException after recycle, and recycle hands the holder to its
 * registered callback for pooling.
 */
package com.zoho.creator.custommodel.expandsupportedmodel.helpers

class ItemData<T> {

    interface RecycleCallback<T> {

        fun onRecycled(itemData : ItemData<T>)

    }

    private var mData : T? = null

    private var mDataPosition : Int = -1

    private var mDataSize : Int = 0

    /**
     * Set for a row that is a child of this item; null for a plain header row.
     */
    private var mChildInfo : ItemData<Any>? = null

    private var onRecycleCallback : RecycleCallback<T>? = null

    private var mRecycled = true

    fun getData() : T {
        assertIsRecycled()
        return mData!!
    }

    fun getDataPosition() : Int {
        assertIsRecycled()
        return mDataPosition
    }

    fun getDataSize() : Int {
        assertIsRecycled()
        return mDataSize
    }

    fun setData(data : T, dataPosition : Int, dataSize : Int, childInfo : ItemData<Any>?) : ItemData<T> {
        mData = data
        mDataPosition = dataPosition
        mDataSize = dataSize
        mChildInfo = childInfo
        mRecycled = false
        return this
    }

    fun getChildInfo() : ItemData<Any>? {
        assertIsRecycled()
        return mChildInfo
    }

    private fun assertIsRecycled() {
        if(mRecycled) {
            throw IllegalAccessException("Accessing data once the object is recycled")
        }
    }

    internal fun registerOnRecycleCallback(callback : RecycleCallback<T>) {
        onRecycleCallback = callback
    }

    /**
     * By default the child holder is recycled too. Pass false to leave the child holder usable;
     * this holder drops its reference to it either way.
     */
    fun recycle(recycleChild : Boolean = true) {
        mRecycled = true
        if(recycleChild) {
            mChildInfo?.recycle()
        }
        mChildInfo = null
        mData = null
        onRecycleCallback?.onRecycled(this)
    }
}

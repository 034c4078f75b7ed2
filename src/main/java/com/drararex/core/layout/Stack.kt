/*
 * Groups the visible entries of several data sets by a stack key, creating one EntryRenderInfo per
 * entry with a shared base. It then applies the chosen stacking mode. Entries whose key or value
 * is null are skipped. Within each group, list order follows set order and then entry order.
 */
package com.drararex.core.layout

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.utils.EntryRenderInfo

class Stack{
    /**
     * 关键字
     */
    var stackKey: (Entry) -> Any? = { null }
    /**
     * 关键字对应的值
     */
    var value: (Entry) -> Number? = { null }
    /**
     * 数据集的下标
     */
    var setIndex: (DataSet) -> Int = { 0 }
    /**
     * 堆积方式
     */
    @JvmName("setStackTypeFn") fun setStackType(value: StackType) { stackType = value }
    /**
     * With the default NONE, stack returns the grouping unchanged.
     */
    var stackType: StackType = StackType.NONE

    /**
     * 遍历数据集列表，按照堆积关键字分组，并返回key-value的映射关系
     */
    fun stack(sets: List<DataSet>, base: Number): Map<Any, List<EntryRenderInfo>> {
        val map = mutableMapOf<Any, MutableList<EntryRenderInfo>>()

        sets.forEach { set ->
            val groupIndex = setIndex(set)
            set.values.forEachIndexed { index, entry ->
                if (entry.isVisible) {
                    val key = stackKey(entry)
                    if (key != null) {
                        value(entry)?.let { value ->
                            //每遇到新的一类，需要新建列表
                            if (!map.containsKey(key)) {
                                map[key] = mutableListOf()
                            }

                            val list = map[key]!!
                            // The value is passed twice, and index is the entry's position within
                            // its own set, counting hidden entries.
                            list += EntryRenderInfo(key, base, value, value, index, groupIndex)
                        }
                    }
                }
            }
        }

         return stackType.doStack(map)
    }


    enum class StackType{
        NONE,SUM,PERCENT;

        /**
         * Returns the same map it received, after SUM or PERCENT has run its helper on it.
         */
        fun doStack(stackParams: Map<Any, List<EntryRenderInfo>>): Map<Any, List<EntryRenderInfo>> {
            when (this){
                SUM->stackParams.sum()
                PERCENT->stackParams.percent()
                NONE->{}
            }
            return stackParams
        }
    }
}

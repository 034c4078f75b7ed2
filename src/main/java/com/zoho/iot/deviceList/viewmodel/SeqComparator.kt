/*
 * Orders RecordDetailTreeMenu entries by seq, ascending, through compareValues, which ranks a null
 * before any value.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.models.records.RecordDetailTreeMenu

 class SeqComparator : Comparator<RecordDetailTreeMenu> {
    override fun compare(
        o1: RecordDetailTreeMenu,
        o2: RecordDetailTreeMenu
    ): Int {
        return compareValues(
            o1.seq, o2.seq
        )
    }
}

/*
 * Orders bottom menu items by ascending seq using compareValues, which ranks a null seq before any
 * non-null value.
 */
package com.zoho.iot.deviceList.repository

import com.zoho.iot.models.bottomBarModels.BottomMenuItem

class TreeDetailsSeqComparator1 : Comparator<BottomMenuItem> {
    override fun compare(o1: BottomMenuItem, o2: BottomMenuItem): Int {
        return compareValues(o1.seq, o2.seq)
    }
}

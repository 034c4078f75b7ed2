/*
 * Gives the same ascending-seq ordering of bottom menu items as TreeDetailsSeqComparator1; items
 * with equal seq compare as zero.
 */
package com.zoho.iot.deviceList.repository

import com.zoho.iot.models.bottomBarModels.BottomMenuItem

class TreeDetailsSeqComparator2 : Comparator<BottomMenuItem> {
    override fun compare(o1: BottomMenuItem, o2: BottomMenuItem): Int {
        return compareValues(o1.seq, o2.seq)
    }
}

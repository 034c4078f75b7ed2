package com.drararex.core.jsonparser.model

import com.drararex.core.jsonparser.formatter.LabelTickFormatter

import java.util.ArrayList

class BulletData {

    var BulletWithTarget: Boolean = false

    var BulletName: String? = null

    var BulletValue: Double? = null

    var BulletTarget: Double? = null

    /**
     * Null means no ranges were supplied, which differs from an empty list.
     */
    var BulletRanges: ArrayList<Double>? = null

    var BulletType: Int? = 0

    var valueFormaters: ArrayList<LabelTickFormatter> = ArrayList()
}

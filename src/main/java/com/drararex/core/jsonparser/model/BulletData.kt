/*
 * Holds the values for one bullet entry: a name, a value, an optional target, a list of range
 * bounds, a type code and a list of LabelTickFormatter objects. Each field is stored in a
 * capitalised property and exposed through a lowercase twin.
 */
package com.drararex.core.jsonparser.model

import com.drararex.core.jsonparser.formatter.LabelTickFormatter

import java.util.ArrayList

class BulletData {

    /**
     * The lowercase properties hold no state of their own, since reads and writes go straight to
     * the capitalised counterpart. Both would get the same JVM accessor names, so JvmName renames
     * the lowercase ones to prevent a clash.
     */
    var bulletWithTarget: Boolean
        @JvmName("bulletWithTargetGet") get() = BulletWithTarget
        @JvmName("bulletWithTargetSet") set(value) { BulletWithTarget = value }
    var BulletWithTarget: Boolean = false

    var bulletName: String?
        @JvmName("bulletNameGet") get() = BulletName
        @JvmName("bulletNameSet") set(value) { BulletName = value }
    var BulletName: String? = null

    var bulletValue: Double?
        @JvmName("bulletValueGet") get() = BulletValue
        @JvmName("bulletValueSet") set(value) { BulletValue = value }
    var BulletValue: Double? = null

    var bulletTarget: Double?
        @JvmName("bulletTargetGet") get() = BulletTarget
        @JvmName("bulletTargetSet") set(value) { BulletTarget = value }
    var BulletTarget: Double? = null

    var bulletRanges: ArrayList<Double>?
        @JvmName("bulletRangesGet") get() = BulletRanges
        @JvmName("bulletRangesSet") set(value) { BulletRanges = value }
    var BulletRanges: ArrayList<Double>? = null

    var bulletType: Int?
        @JvmName("bulletTypeGet") get() = BulletType
        @JvmName("bulletTypeSet") set(value) { BulletType = value }
    /**
     * Unlike the other nullable fields, the type starts at 0 rather than null.
     */
    var BulletType: Int? = 0

    var valueFormaters: ArrayList<LabelTickFormatter> = ArrayList()
}

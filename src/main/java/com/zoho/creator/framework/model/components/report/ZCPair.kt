/*
 * Pairs two values of any type, either of which may be null, with value equality. Two pairs are
 * equal when their classes match and both components are equal under Kotlin ==. hashCode mixes
 * both component hashes, so equal pairs hash alike.
 */
package com.zoho.creator.framework.model.components.report

class ZCPair<A,B>(val one: A,val two: B) {
    override fun toString(): String {
        // A null value prints as "null", in line with equals and hashCode, which
        // accept null.
        return " [" + one.toString() + " : " + two.toString() + "] "
    }

    override fun hashCode(): Int {
        var hashCode = 1
        // Each step multiplies by 53 and adds the component's hash, with null counting as 0. For
        // example, two null components give 53 * (53 * 1 + 0) + 0 = 2809.
        hashCode = 53 * hashCode + (one?.hashCode() ?: 0)
        hashCode = 53 * hashCode + (two?.hashCode() ?: 0)

        return hashCode
    }

    override fun equals(toCheck: Any?): Boolean {
        if (this === toCheck) {
            return true
        }

        if ((toCheck == null) || (javaClass != toCheck.javaClass)) {
            return false
        }
        // Type arguments are erased at runtime, so the cast can only use star projections.
        val pair = toCheck as ZCPair<*,*>
        if (one == null && pair.one != null || one != pair.one) {
            return false
        }

        if (two != null || pair.two != null) {
            if (two != pair.two) {
                return false
            }
        }

        return true
    }

}

/*
 * Holds, for each kind of field, a fixed array of operator label texts that a caller can offer
 * when building a condition on that field. Each array is built once, when the companion object is
 * first used, from OperattorKey entries, some read as properties and some returned by calls.
 * ComparatorPair keeps matching tables that add an operator key to each label.
 */
package com.zoho.iot.utils

// Operator labels offered for each field type.
class Comparator {
    /**
     * Every table is one shared instance, and Kotlin arrays are mutable, so writing into an
     * element changes it for every reader.
     */
    companion object {
        val BOOLEAN =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        val CHECKBOX =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText())



        /**
         * DATE holds 16 labels, while ComparatorPair.DATE holds 15 pairs, so an index into this
         * array does not pick the same entry there.
         */
        val DATE =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.isBefore(), OperattorKey.isAfter(),
                OperattorKey.betweenText, OperattorKey.equal,
                OperattorKey.equal,
                OperattorKey.equal,
                OperattorKey.equal,
                 OperattorKey.equal,
                OperattorKey.today,
                OperattorKey.today, OperattorKey.today,
                OperattorKey.today, OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        val DATETIME =
            arrayOf(OperattorKey.isBefore(), OperattorKey.isAfter(),OperattorKey.betweenText,
                OperattorKey.equal,
                OperattorKey.equal,
                OperattorKey.equal,
                OperattorKey.today, OperattorKey.today,
                OperattorKey.today, OperattorKey.today,  OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        val LOOKUP =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.containText, OperattorKey.notContainText,
                OperattorKey.startWithText, OperattorKey.endWithText)

        val MULTISELECT =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.isEmptyText(), OperattorKey.notEmptyText, OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        /**
         * NUMBER holds eight labels; NUMBER_NOBET below repeats its first six and leaves out
         * betweenText and notBetweenText.
         */
        val NUMBER = arrayOf(OperattorKey.equalSblText, OperattorKey.notEqualSblText, OperattorKey.lessSblText,
            OperattorKey.lessEqualSblText, OperattorKey.greatSblText, OperattorKey.greatEqualSblText,
            OperattorKey.betweenText, OperattorKey.notBetweenText)

        val NUMBER_NOBET = arrayOf(OperattorKey.equalSblText, OperattorKey.notEqualSblText, OperattorKey.lessSblText,
            OperattorKey.lessEqualSblText, OperattorKey.greatSblText, OperattorKey.greatEqualSblText)

        val SELECT =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        /**
         * STRING is LOOKUP followed by the empty and not-empty labels, eight entries against six.
         */
        val STRING =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.containText, OperattorKey.notContainText,
                OperattorKey.startWithText, OperattorKey.endWithText,
                OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        val TAG =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        /**
         * TIME uses the less and greater symbol labels rather than the before and after labels of
         * DATE and DATETIME.
         */
        val TIME =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText(), OperattorKey.lessSblText, OperattorKey.greatSblText, OperattorKey.betweenText, OperattorKey.isEmptyText(), OperattorKey.notEmptyText)

        /**
         * USER_LOOKUP, like CHECKBOX, keeps only the first two labels of SELECT.
         */
        val USER_LOOKUP =
            arrayOf(OperattorKey.isText(), OperattorKey.isNotText())
    }
}

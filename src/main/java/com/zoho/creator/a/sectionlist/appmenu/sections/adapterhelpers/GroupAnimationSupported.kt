/*
 * Lets a view holder carry section data and a deletion position for group animation.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers

interface GroupAnimationSupported {
        var adapterPositionInCaseOfDeletion: Int?
        var dataObj: Any?
        fun getSection(): Any? {
            return dataObj;
        }
         fun getCompIndex(): Int? {
         // Null whenever dataObj is null, even if a position is stored.
         return adapterPositionInCaseOfDeletion.takeIf { dataObj!= null }
        }
}

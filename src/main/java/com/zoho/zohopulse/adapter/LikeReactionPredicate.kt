/*
 * True for reactions whose type is LIKE in any letter case. A null type gives false.
 */
package com.zoho.zohopulse.adapter

import com.zoho.zohopulse.main.model.ReactionsItemModel
import java.util.Locale

@Suppress("unused")
object LikeReactionPredicate :
    (ReactionsItemModel) -> Boolean {
    override fun invoke(it: ReactionsItemModel): Boolean {
        return it.type?.uppercase(Locale.ROOT) == "LIKE"
    }
}

/*
 * Bundles the values for a favourite toggle: the entry's id and key, its group title, its custom
 * view category and a favourite flag.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown

import com.zoho.iot.models.commonModel.CustomViewCategories

data class FavouriteActionRequestParam(val id: String,
                                       val key: String,
                                       val groupTitle: String,
                                       val cv: CustomViewCategories,
                                       val isFavourite: Boolean)

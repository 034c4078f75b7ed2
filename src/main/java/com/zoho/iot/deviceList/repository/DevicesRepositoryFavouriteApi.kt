/*
 * Flips a record's favourite state through apiHelper: favourites it when isFav is false, otherwise
 * unfavourites it.
 */
package com.zoho.iot.deviceList.repository

suspend fun DevicesRepository.favouriteApiRequest(
    isFav: Boolean,
    url: String,
    id: String,
    module: String
) =
    if (!isFav) apiHelper.recordsFavourite(
        url, id, module
    )
    else apiHelper.recordsUnFavourite(
        url, id, module
    )

/*
 * Holds the three workspace columns that UserDao.getWorkSpaceDetailsForUser selects for one user.
 */
package com.zoho.creator.a.localstorage.impl.db.common.model

data class UserWorkSpaceInfo(
    val myWorkSpaceId : String?,
    val defaultWorkSpaceId : String?,
    val isC6Account : Boolean
)

/*
 * String constants for the badge fragment tag and the badge count update key.
 */
package com.zoho.zohopulse.gamification

const val BADGE_FRAGMENT_TAG = "BadgeFragmentTag"
const val  BADGE_COUNT_UPDATE = "badgeCountUpdate"

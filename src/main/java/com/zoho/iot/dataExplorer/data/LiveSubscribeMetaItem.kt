/*
 * Pairs a psid string with a pskey string as one immutable value.
 */
package com.zoho.iot.dataExplorer.data

data class LiveSubscribeMetaItem(
  val psid: String,
  val pskey: String
)

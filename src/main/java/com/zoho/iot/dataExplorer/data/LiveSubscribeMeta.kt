/*
 * Keeps LiveSubscribeMetaItem entries in a mutable list whose removeAt just calls ArrayList's own.
 */
package com.zoho.iot.dataExplorer.data

class LiveSubscribeMeta : ArrayList<LiveSubscribeMetaItem>() {
  override fun removeAt(index: Int): LiveSubscribeMetaItem {
    return super.removeAt(index)
  }
}

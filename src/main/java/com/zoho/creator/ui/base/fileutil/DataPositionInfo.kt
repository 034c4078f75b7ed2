package com.zoho.creator.ui.base.fileutil

import android.os.Parcelable

/**
 * Where a file stands among the data of a record (e.g. its index in a list of images); passed to
 * the file preview screens inside intents, so it is Parcelable.
 */
interface DataPositionInfo : Parcelable

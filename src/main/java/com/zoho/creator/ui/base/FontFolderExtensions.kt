package com.zoho.creator.ui.base

import android.content.Context
import java.io.File

/*
 * Folder the files of a downloaded custom font family are kept in, for callers outside
 * ZCBaseUtilKt (the font download and the typeface lookup).
 */
fun getFontFamilyBaseFolder(context: Context, fontFamily: String): File = ZCBaseUtilKt.getFontFamilyBaseFolder(context, fontFamily)

@JvmName("getFontFamilyBaseFolderOf")
fun Context.getFontFamilyBaseFolder(fontFamily: String): File = ZCBaseUtilKt.getFontFamilyBaseFolder(this, fontFamily)

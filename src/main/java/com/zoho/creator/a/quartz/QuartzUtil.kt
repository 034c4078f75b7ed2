package com.zoho.creator.a.quartz

import com.zoho.creator.a.android.app.ZCreatorBaseApplication

/**
 * Hands out the app configuration's QuartzHelper, made once per process.
 */
object QuartzUtil {

    private var quartzHelper: QuartzHelper? = null

    fun getQuartzHelper(): QuartzHelper {
        return quartzHelper ?: ZCreatorBaseApplication.delegate.zconfig.provideQuartzHelper().also { quartzHelper = it }
    }
}

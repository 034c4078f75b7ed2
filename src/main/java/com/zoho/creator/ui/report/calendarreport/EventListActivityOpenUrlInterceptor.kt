package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor

/**
 * Open-url handling for the calendar's events list screen: the component, application and app
 * session are the ones the activity holds.
 */
class EventListActivityOpenUrlInterceptor(private val activity: CalendarEventsListActivity) :
    AbstractOpenURLInterceptor(activity, null) {

    override fun getCurrentLoadedComponent(): ZCComponent? = activity.getZCComponent()

    override fun getCurrentLoadedApplication(): ZCApplication? = activity.getZCApplication()

    override fun getCurrentLoadedAppSessionId(): String? = activity.appSessionId
}

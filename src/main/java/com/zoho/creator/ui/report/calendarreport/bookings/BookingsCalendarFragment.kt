package com.zoho.creator.ui.report.calendarreport.bookings

import androidx.fragment.app.Fragment

/**
 * The calendar child screen CalendarReportFragment loads when the app runs as the Bookings
 * service (ZOHOCreator.isBookingsService). Its caller only creates it, hands it arguments and
 * places it in the child container; the Bookings calendar body is not part of this code base.
 */
class BookingsCalendarFragment : Fragment()

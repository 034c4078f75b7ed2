/*
 * Pins the number, date, label, icon, file and network helpers to fixed results under Robolectric.
 * Before each test, the Prefs store is built on the test application, and the default time zone
 * and locale are fixed. The formatting tests then switch the number_type preference between calls.
 * All results are checked against literal strings, so the fixed zone and locale are what keep them
 * stable. tearDown puts back the JVM defaults that other test classes also read.
 */
package com.zoho.iot.utils

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.pixplicity.easyprefs.library.Prefs
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IotUtilsRulesTest {

    /**
     * JUnit builds a new instance for each test, so these hold the JVM defaults from before setUp
     * changes them; tearDown restores them.
     */
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Prefs is built before any test writes number_type, on the default shared preferences of
        // the Robolectric application.
        Prefs.Builder().setContext(app).setMode(Context.MODE_PRIVATE)
            .setPrefsName(app.packageName).setUseDefaultSharedPreference(true).build()
        // Kolkata is UTC+5:30 with no daylight saving, so every millisecond value maps to one
        // fixed local clock time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun numbersFollowTheChosenNumberFormat() {
        Prefs.putString("number_type", "type_1")
        // Under type_1 the grouping is commas with a dot for decimals, and the fraction is kept.
        assertEquals("1,234,567.25", getCommaSeparatedValue("1234567.25"))
        Prefs.putString("number_type", "type_2")
        // The non-breaking space is mapped to '.' so the check passes whether type_2 groups with
        // dots or with U+00A0.
        assertEquals("1.234.567", getCommaSeparatedValue(1234567).replace('\u00A0', '.'))
        // Text that is not a number and a non-numeric argument both give an empty string rather
        // than an exception.
        assertEquals("", getCommaSeparatedValue("12a"))
        assertEquals("", getCommaSeparatedValue(true))

        // With the type passed explicitly, the result is plain digits with a dot decimal. For
        // example, "1.234,56" under type_7 gives "1234.56".
        assertEquals("1234.56", parseFormattedNumber("1.234,56", "type_7"))
        assertEquals("1234.56", parseFormattedNumber("1,234.56", "type_1"))
        assertEquals("1234567", parseFormattedNumber("1.234.567", "type_2"))
        // Surrounding spaces are dropped and, under type_2, the comma is read as the decimal mark,
        // giving "-12.5".
        assertEquals("-12.5", parseFormattedNumber(" -12,5 ", "type_2"))
        // A lone minus sign or a unit suffix is not a number and gives "".
        assertEquals("", parseFormattedNumber("-", "type_1"))
        assertEquals("", parseFormattedNumber("12kg", "type_1"))
    }

    @Test
    fun aFormattedThousandIsReadBackAsAThousand() {
        Prefs.putString("number_type", "type_1")
        // With no type passed, the read-back has to agree with the format chosen in Prefs; only
        // then does the round trip give back the same digits.
        assertEquals("1000", parseFormattedNumber(getCommaSeparatedValue(1000)))
        Prefs.putString("number_type", "type_4")
        assertEquals("12500", parseFormattedNumber(getCommaSeparatedValue(12500)))
    }

    @Test
    fun datesAndTimesAreFormatted() {
        // Worked case: 22:13:20 UTC plus 5:30 gives 03:43:20 on Nov 15 local time. localToUTC
        // keeps the UTC date and clock.
        val millis = 1_700_000_000_000L // 2023-11-14 22:13:20 UTC
        assertEquals("Nov 15, 2023 03:43:20 AM", IOTUtils.convertMillisToDate(millis, "MMM dd, yyyy hh:mm:ss a"))
        assertEquals("2023-11-14", IOTUtils.localToUTC(millis, "yyyy-MM-dd"))
        assertEquals("T22:13:20", IOTUtils.localToUTC(millis, "'T'HH:mm:ss"))

        val now = System.currentTimeMillis()
        // The offsets step through each wording: 0 gives "just now", 5 minutes, 61 minutes gives
        // "1 hour", and 3 days. The fixed 2023 instant falls back to an "on <date>" form.
        assertEquals("Modified just now", IOTUtils.timeAgo("Modified", now))
        assertEquals("Modified 5 mins ago", IOTUtils.timeAgo("Modified", now - 5 * 60_000L))
        assertEquals("Modified 1 hour ago", IOTUtils.timeAgo("Modified", now - 61 * 60_000L))
        assertEquals("Modified 3 days ago", IOTUtils.timeAgo("Modified", now - 3 * 86_400_000L))
        assertEquals("Modified on Nov 15, 2023", IOTUtils.timeAgo("Modified", millis))
        assertEquals("Nov 15, 2023 03:43 AM", IOTUtils.dayAgo(millis))
    }

    @Test
    fun labelsAndValuesForDisplay() {
        // The value is rounded to two places, and trailing zeros are dropped, so 12.0 prints as
        // "12".
        assertEquals("12.35", IOTUtils.formatDecimal(12.345, 2))
        assertEquals("12", IOTUtils.formatDecimal(12.0, 2))
        // The expected "ZI" comes from the first two words despite the leading and double spaces;
        // an empty input gives "".
        assertEquals("ZI", IOTUtils.getFirstLetters(" Zoho  IoT Portal"))
        assertEquals("", IOTUtils.getFirstLetters(""))
        assertEquals(com.zoho.iot.R.drawable.switcher_pie, IOTUtils.iconIntegerValue("switcher-pie"))
        // An unknown or empty icon name falls back to custom_module1.
        assertEquals(com.zoho.iot.R.drawable.custom_module1, IOTUtils.iconIntegerValue("no-such-icon"))
        assertEquals(com.zoho.iot.R.drawable.custom_module1, IOTUtils.iconIntegerValue(""))
        assertEquals(arrayOf("is", "isn't").toList(), Comparator.CHECKBOX.toList())
        // Each CHECKBOX pair maps an operator key to the label shown for it.
        assertEquals(Pair("not_equal", "isn't"), ComparatorPair.CHECKBOX[1])
    }

    @Test
    fun downloadedFilesAreSavedUnderTheirName() {
        // The base name gets ".pdf" added, and the bytes are written unchanged.
        val pdf = IOTUtils.savePdfToDownloads("monthly", byteArrayOf(1, 2, 3))!!
        assertEquals("monthly.pdf", pdf.name)
        assertEquals(listOf<Byte>(1, 2, 3), pdf.readBytes().toList())
        // A name that already ends in its extension is kept as "log.txt". Null content writes no
        // file and returns null.
        assertEquals("log.txt", IOTUtils.saveFromDownloads("log.txt", "x".toByteArray(), "txt")!!.name)
        assertEquals(null, IOTUtils.saveFromDownloads("empty", null, "csv"))
    }

    @Test
    fun internetIsAvailableOnlyOnAnActiveNetwork() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // Robolectric starts with an active connected network, so this is true.
        assertEquals(true, IOTUtils.isInternetAvailable())
        // Clearing the shadow's active network info makes isNetworkAvailable report false.
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(null)
        assertEquals(false, IOTUtils.isNetworkAvailable(app))
    }
}

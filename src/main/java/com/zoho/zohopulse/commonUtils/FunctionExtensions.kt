/*
 * Standalone extension helpers for screen metrics, dp and pixel conversion, opening a URL, map
 * lookup, unwrapping JSON responses, and checking and formatting dates. getParsedResponse calls
 * itself to descend into nested single-key objects. formattedTime reads the shared 12-hour setting
 * on every call.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.Uri
import android.text.format.DateUtils
import android.util.TypedValue
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import java.text.SimpleDateFormat
import org.joda.time.LocalDate
import org.json.JSONException
import org.json.JSONObject

fun String.nullIfEmpty() = if (isEmpty()) null else this


fun Context.getDeviceWidth() = resources.displayMetrics.widthPixels

/**
 * Integer division after scaling by 100 truncates, e.g. 300 * 100 / 1080 = 27.
 */
fun Context.getPercentOfScreenWidth(value: Int) = (value * 100) / getDeviceWidth()

fun Context.getDeviceHeight() = resources.displayMetrics.heightPixels

/**
 * Multiplies by the system display density and truncates, e.g. 10 at density 2.75 gives 27.
 */
fun Int.getPx(): Int = ((Resources.getSystem().displayMetrics.density * this).toInt())

/**
 * Converts through TypedValue as density-independent pixels and truncates the float result.
 */
fun Int.getDp(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

@JvmName("getDpOf")
fun getDp(value: Int): Int = value.getDp()

fun String?.isNotNullorEmpty() = !isNullOrEmpty()

/**
 * Returns false after starting an activity that can handle the URL, and true when no activity
 * resolves, in which case nothing is launched.
 */
fun Context.ifAppNotExists(url: String): Boolean {
    val uri = Uri.parse(url)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    /* Try to find apps that can handle the Intent */
    val resolveInfos: MutableList<ResolveInfo?> = packageManager.queryIntentActivities(
        goToMarket, 0
    )
    if (resolveInfos.size > 0) {
        /* At least one app was found – start the intent */
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(goToMarket)
        return false
    }
    /* No apps can handle this Intent */
    return true
}
/**
 * Returns o when the key is absent or is mapped to null.
 */
fun <T, K> HashMap<T, K>.getMappingOrDefault(key: T, o: K): K {
    val value = key.let { get(it) }
    return value ?: o
}

fun ArrayList<HashMap<String, Any>>.containsTextToCopy(): Boolean {
    return this.any { it.containsKey("text") || it.containsKey("linkUrl") }
}

/**
 * Returns a "comment" or "stream" child at once. Otherwise it removes requestTag from this object,
 * mutating it, and if one key is left whose value is an object or a JSON string, it recurses into
 * that value.
 */
@Throws(JSONException::class)
fun JSONObject.getParsedResponse(): JSONObject {
    if (this.has("comment")) {
        return getJSONObject("comment")
    }
    if (this.has("stream")) {
        return getJSONObject("stream")
    }
    if (this.has("requestTag")) {
        remove("requestTag")
    }
    // e.g. {requestTag: x, data: {...}} leaves only data, so the parsed data object is returned.
    if (length() == 1) {
        val keys: MutableIterator<String?> = keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (get(key) is JSONObject || (get(key) is String && UtilityFunctions.isJSONObject(get(key) as String))) {
                return (get(key) as? JSONObject ?: JSONObject(get(key) as String)).getParsedResponse()
            }
        }
    }
    return this
}

fun Long.isToday(): Boolean = DateUtils.isToday(this)

/**
 * Compares the start of this instant's day with the start of tomorrow, both in the default time
 * zone.
 */
fun Long.isTomorrow(): Boolean =
    LocalDate(this).toDateTimeAtStartOfDay().isEqual(LocalDate.now().plusDays(1).toDateTimeAtStartOfDay().millis)

fun Long.monthNumber(): Int = LocalDate(this).monthOfYear

/**
 * Creates a new formatter on each call, using the default locale and time zone.
 */
fun Long.formattedTime(): String = if(PulseConstants.is12Hour) SimpleDateFormat("hh:mm a").format(this) else SimpleDateFormat("HH:mm").format(this)

/**
 * The receiver is the percentage, e.g. 25 percentOf 80 gives 20.0.
 */
infix fun Int.percentOf(value: Int): Float {
    return (this.toFloat() * value / 100)
}
